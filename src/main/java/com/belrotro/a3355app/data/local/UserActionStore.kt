/*
 * Stores favorites and watch history in private shared preferences. Each list is a comma-joined id
 * string under "fav_ids" or "history_ids", plus one JSON-encoded VideoCard per id under its own
 * key. Favorites also keep a boolean flag per id, which isFavorite reads. The readers parse the id
 * string and then decode each card, skipping ids whose card is missing or fails to decode. Each
 * write reads the current id string, changes it, then writes it back.
 */
package com.belrotro.a3355app.data.local

import android.content.Context
import android.content.SharedPreferences
import com.belrotro.a3355app.data.model.VideoCard
import kotlinx.serialization.json.Json

class UserActionStore(context: Context) {
    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences("user_actions_store", Context.MODE_PRIVATE)
    /**
     * ignoreUnknownKeys lets stored cards that have extra fields still decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun isFavorite(videoId: Int): Boolean {
        return prefs.getBoolean("fav_$videoId", false)
    }

    fun toggleFavorite(video: VideoCard) {
        // The per-id flag, not the id list, decides which branch runs, and each branch updates
        // both the flag and the list.
        val isFav = isFavorite(video.id)
        if (isFav) {
            prefs.edit().remove("fav_${video.id}").apply()
            removeFavoriteId(video.id)
        } else {
            prefs.edit().putBoolean("fav_${video.id}", true).apply()
            addFavorite(video)
        }
    }

    fun getFavorites(): List<VideoCard> {
        val ids = getFavoriteIds()
        // The result follows the stored id order, newest favorite first.
        return ids.mapNotNull { id ->
            val str = prefs.getString("fav_data_$id", null)
            if (str != null) {
                // A card that cannot be decoded is dropped from the result instead of failing the
                // whole list.
                try { json.decodeFromString(VideoCard.serializer(), str) } catch (e: Exception) { null }
            } else null
        }
    }

    fun addHistory(video: VideoCard) {
        val current = getHistoryIds().toMutableList()
        // Removing the id and then inserting it at 0 moves a re-watched video to the front without
        // duplicating it. remove here takes the value, not an index.
        current.remove(video.id)
        current.add(0, video.id)
        // Keeps at most 50 ids, newest first. The oldest id is removed together with its card data.
        val dropped = if (current.size > 50) current.removeAt(current.size - 1) else null
        // The card is rewritten even when its id was already listed, so the latest card data
        // replaces the old one.
        prefs.edit()
            .putString("history_ids", current.joinToString(","))
            .putString("history_data_${video.id}", json.encodeToString(VideoCard.serializer(), video))
            .also { if (dropped != null) it.remove("history_data_$dropped") }
            .apply()
    }

    fun getHistory(): List<VideoCard> {
        val ids = getHistoryIds()
        return ids.mapNotNull { id ->
            val str = prefs.getString("history_data_$id", null)
            if (str != null) {
                try { json.decodeFromString(VideoCard.serializer(), str) } catch (e: Exception) { null }
            } else null
        }
    }

    private fun getFavoriteIds(): List<Int> {
        // A missing key yields the default empty string, which splits into one blank token that
        // the filter removes, giving an empty list.
        val str = prefs.getString("fav_ids", "") ?: return emptyList()
        return str.split(",").filter { it.isNotBlank() }.mapNotNull { it.toIntOrNull() }
    }

    private fun addFavorite(video: VideoCard) {
        val ids = getFavoriteIds().toMutableList()
        // A duplicate id leaves both the list and the stored card unchanged.
        if (!ids.contains(video.id)) {
            ids.add(0, video.id)
            prefs.edit()
                .putString("fav_ids", ids.joinToString(","))
                .putString("fav_data_${video.id}", json.encodeToString(VideoCard.serializer(), video))
                .apply()
        }
    }

    private fun removeFavoriteId(id: Int) {
        val ids = getFavoriteIds().toMutableList()
        // With an Int argument, remove drops the element equal to id rather than the element at
        // that index, and does nothing if the id is absent.
        ids.remove(id)
        prefs.edit()
            .putString("fav_ids", ids.joinToString(","))
            .remove("fav_data_$id")
            .apply()
    }

    private fun getHistoryIds(): List<Int> {
        val str = prefs.getString("history_ids", "") ?: return emptyList()
        return str.split(",").filter { it.isNotBlank() }.mapNotNull { it.toIntOrNull() }
    }
}
