/*
 * On disposal, detaches the video surface and then releases the player; the player cannot be used
 * afterwards.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerRelease(
    private val exoPlayer: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.clearVideoSurface()
        exoPlayer.release()
    }
}
