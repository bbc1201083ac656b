/*
 * Holds where playback of one video stopped, as PlaybackStore reads it back.
 */
package com.belrotro.a3355app.data.local

data class PlaybackResumeState(
    val sourceIndex: Int,
    val episodeIndex: Int,
    val positionMs: Long,
    val speed: Float
)
