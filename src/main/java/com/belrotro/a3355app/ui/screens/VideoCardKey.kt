package com.belrotro.a3355app.ui.screens

import com.belrotro.a3355app.data.model.VideoCard

/**
 * Adapts a key lambda taking index and item to an index-only lookup.
 */
internal class VideoCardKey(
    private val key: (Int, VideoCard) -> Any,
    private val items: List<VideoCard>
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any = key.invoke(p1, items[p1])
}
