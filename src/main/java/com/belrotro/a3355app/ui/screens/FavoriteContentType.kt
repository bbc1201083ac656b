/*
 * Maps a lazy-list index to the content type of the VideoCard at that position in items.
 */
package com.belrotro.a3355app.ui.screens

import com.belrotro.a3355app.data.model.VideoCard

class FavoriteContentType(
    private val contentType: (VideoCard) -> Any?,
    private val items: List<VideoCard>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
