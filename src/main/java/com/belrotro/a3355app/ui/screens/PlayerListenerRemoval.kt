/*
 * Effect cleanup that unregisters a VideoDetailListener from the player, so its callbacks stop
 * writing screen state afterwards.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerListenerRemoval(
    private val exoPlayer: ExoPlayer,
    private val listener: VideoDetailListener
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.removeListener(listener)
    }
}
