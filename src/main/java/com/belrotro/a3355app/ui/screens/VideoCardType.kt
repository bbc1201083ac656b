package com.belrotro.a3355app.ui.screens

import com.belrotro.a3355app.data.model.VideoCard

/**
 * Content-type lookup for video cards; null for every index in range.
 */
internal class VideoCardType(private val items: List<VideoCard>) : (Int) -> Any? {
    // Items share no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
