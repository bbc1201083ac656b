/*
 * Adapts an untyped item list into the per-index content lambda a lazy grid calls, drawing each
 * entry as a clickable video card.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.belrotro.a3355app.data.model.VideoCard
import com.belrotro.a3355app.ui.components.VideoCardItem

internal class SearchItemsContent(
    private val items: List<Any?>,
    private val onVideoClick: (VideoCard) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every entry must be a VideoCard; any other value, including null, makes the cast throw.
        val video = items[index] as VideoCard
        VideoCardItem(
            video = video,
            onClick = onVideoClick
        )
    }
}
