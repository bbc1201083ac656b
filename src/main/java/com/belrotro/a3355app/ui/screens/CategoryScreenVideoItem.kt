/*
 * Draws the grid cell for one index: it takes the video at that index from the given list and
 * shows it as a VideoCardItem whose taps go to onVideoClick.
 */
package com.belrotro.a3355app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.belrotro.a3355app.data.model.VideoCard
import com.belrotro.a3355app.ui.components.VideoCardItem

// Grid item content: one video card per item
@Composable
internal fun LazyGridItemScope.CategoryScreenVideoItem(
    items: List<VideoCard>,
    index: Int,
    onVideoClick: (VideoCard) -> Unit
) {
    // items[index] throws if the index is out of range. This list must be the same one the grid
    // counted.
    val video = items[index]
    VideoCardItem(video, onVideoClick)
}
