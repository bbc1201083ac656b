/*
 * Player listener that mirrors player events into Compose state for the video detail screen. The
 * playing, ready and buffering flags follow the player directly. Errors set an error flag, and
 * network connection or unspecified I/O failures also launch a retry from the position where
 * playback failed. When an episode ends, it advances selectedEpisodeIndex to the next one; on the
 * last episode it saves progress with position zero.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.belrotro.a3355app.data.local.PlaybackStore
import com.belrotro.a3355app.data.model.Episode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VideoDetailListener(
    private val isPlaying: MutableState<Boolean>,
    private val exoPlayer: ExoPlayer,
    private val scope: CoroutineScope,
    private val isPlaybackError: MutableState<Boolean>,
    private val currentEpisodes: List<Episode>,
    private val playbackStore: PlaybackStore,
    private val videoId: Int,
    private val isPlayerReady: MutableState<Boolean>,
    private val isBuffering: MutableState<Boolean>,
    private val selectedEpisodeIndex: MutableIntState,
    private val pendingResumePositionMs: MutableLongState,
    private val resumeMessage: MutableState<String>,
    private val selectedSourceIndex: MutableIntState,
    private val playbackSpeed: MutableFloatState
) : Player.Listener {
    override fun onIsPlayingChanged(playing: Boolean) {
        isPlaying.value = playing
    }

    override fun onPlayerError(error: PlaybackException) {
        isPlaybackError.value = true
        // Only these two I/O codes retry; any other error leaves the flag set until the player
        // next reaches STATE_READY.
        when (error.errorCode) {
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
            PlaybackException.ERROR_CODE_IO_UNSPECIFIED -> {
                // The position is read now, before the coroutine runs, so the retry gets the
                // position at the moment of failure.
                val currentPosition = exoPlayer.currentPosition
                scope.launch {
                    retryAfterPlayerError(
                        exoPlayer = exoPlayer,
                        currentPosition = currentPosition,
                        isPlaybackError = isPlaybackError
                    )
                }
            }
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        isPlayerReady.value = state == Player.STATE_READY
        isBuffering.value = state == Player.STATE_BUFFERING
        // Reaching READY clears any error flag that onPlayerError set.
        if (state == Player.STATE_READY) {
            isPlaybackError.value = false
        }
        if (state == Player.STATE_ENDED) {
            val nextIndex = selectedEpisodeIndex.intValue + 1
            // With three episodes, ending index 1 moves to 2 with pending position 0, so the next
            // episode starts from the beginning; ending index 2 falls through to the else branch.
            if (nextIndex in currentEpisodes.indices) {
                selectedEpisodeIndex.intValue = nextIndex
                pendingResumePositionMs.longValue = 0L
                resumeMessage.value = "已自动播放下一集"
            } else {
                // The last episode has finished, so position 0 is saved along with the current
                // source, episode and speed.
                persistPlaybackState(
                    playbackStore = playbackStore,
                    videoId = videoId,
                    sourceIndex = selectedSourceIndex.intValue,
                    episodeIndex = selectedEpisodeIndex.intValue,
                    positionMs = 0L,
                    durationMs = exoPlayer.duration,
                    speed = playbackSpeed.floatValue
                )
            }
        }
    }
}
