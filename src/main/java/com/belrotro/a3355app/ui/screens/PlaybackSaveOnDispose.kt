/*
 * Effect cleanup for the playback screen: on disposal it detaches a lifecycle observer from its
 * owner and then saves where playback stands through persistPlaybackState. Source, episode and
 * speed are read from the shared state holders, and position and duration from the player, at the
 * moment of disposal. So the saved values are the latest ones rather than those present when the
 * effect was created.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import com.belrotro.a3355app.data.local.PlaybackStore

internal class PlaybackSaveOnDispose(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val playbackStore: PlaybackStore,
    private val videoId: Int,
    private val exoPlayer: ExoPlayer,
    private val selectedSourceIndex: MutableIntState,
    private val selectedEpisodeIndex: MutableIntState,
    private val playbackSpeed: MutableFloatState
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        persistPlaybackState(
            playbackStore = playbackStore,
            videoId = videoId,
            sourceIndex = selectedSourceIndex.intValue,
            episodeIndex = selectedEpisodeIndex.intValue,
            positionMs = exoPlayer.currentPosition,
            durationMs = exoPlayer.duration,
            speed = playbackSpeed.floatValue
        )
    }
}
