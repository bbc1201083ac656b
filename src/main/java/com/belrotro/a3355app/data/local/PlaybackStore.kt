/*
 * Keeps one resume record per video id in private shared preferences, stored as four values joined
 * by '|'. save adjusts the position before writing it. load parses the string back and returns
 * null for a record that is missing or malformed. clear deletes the record. All three methods use
 * the same key built from the video id, and writes go through apply, so they reach disk
 * asynchronously.
 */
package com.belrotro.a3355app.data.local

import android.content.Context

class PlaybackStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE
    )

    fun load(videoId: Int): PlaybackResumeState? {
        val raw = prefs.getString(key(videoId), null) ?: return null
        val parts = raw.split('|')
        // Any other field count is treated as if no record had been saved.
        if (parts.size != 4) return null

        // Each field must parse, otherwise the whole record is discarded rather than partly used.
        val sourceIndex = parts[0].toIntOrNull() ?: return null
        val episodeIndex = parts[1].toIntOrNull() ?: return null
        val positionMs = parts[2].toLongOrNull() ?: return null
        val speed = parts[3].toFloatOrNull() ?: return null
        return PlaybackResumeState(
            sourceIndex = sourceIndex,
            episodeIndex = episodeIndex,
            positionMs = positionMs.coerceAtLeast(0L),
            speed = speed,
        )
    }

    fun save(
        videoId: Int,
        sourceIndex: Int,
        episodeIndex: Int,
        positionMs: Long,
        durationMs: Long,
        speed: Float,
    ) {
        val normalizedPosition = normalizePosition(positionMs, durationMs)
        val raw = listOf(
            sourceIndex.toString(),
            episodeIndex.toString(),
            normalizedPosition.toString(),
            speed.toString(),
        ).joinToString(separator = "|")
        prefs.edit().putString(key(videoId), raw).apply()
    }

    fun clear(videoId: Int) {
        prefs.edit().remove(key(videoId)).apply()
    }

    private fun normalizePosition(positionMs: Long, durationMs: Long): Long {
        // When the duration is unknown (zero or negative), the completion check cannot run, so
        // only a negative position is clamped to 0.
        if (durationMs <= 0L) return positionMs.coerceAtLeast(0L)
        // A position within the last 3 s counts as finished and resets to the start: with duration
        // 60000, position 57500 is at least 57000 and saves as 0, while 56000 is kept.
        return if (positionMs >= durationMs - COMPLETE_THRESHOLD_MS) {
            0L
        } else {
            positionMs.coerceAtLeast(0L)
        }
    }

    private fun key(videoId: Int): String = "resume_$videoId"

    private companion object {
        const val PREFS_NAME = "playback_resume_store"
        const val COMPLETE_THRESHOLD_MS = 3_000L
    }
}
