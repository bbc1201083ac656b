/*
 * Looks up the card at the index and passes both to key, giving lazy lists an index-only key
 * function.
 */
package com.belrotro.a3355app.ui.screens

import com.belrotro.a3355app.data.model.VideoCard

internal class VideoCardKey(
    private val key: (Int, VideoCard) -> Any,
    private val items: List<VideoCard>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
