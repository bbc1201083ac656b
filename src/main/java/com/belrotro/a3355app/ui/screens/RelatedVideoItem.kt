/*
 * Renders one entry of a lazy row of related videos: the index picks a card from items and shows
 * it as a VideoCardItem 148 dp wide, forwarding clicks to onVideoClick.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belrotro.a3355app.data.model.VideoCard
import com.belrotro.a3355app.ui.components.VideoCardItem

internal class RelatedVideoItem(
    private val items: List<VideoCard>,
    private val onVideoClick: (VideoCard) -> Unit
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws, so the lazy list's item count must be items.size.
        val card = items[index]
        VideoCardItem(
            video = card,
            onClick = onVideoClick,
            modifier = Modifier.width(148.dp)
        )
    }
}
