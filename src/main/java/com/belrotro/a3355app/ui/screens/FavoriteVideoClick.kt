/*
 * Binds one card to the click handler so the row callback sends only that card's id.
 */
package com.belrotro.a3355app.ui.screens

import com.belrotro.a3355app.data.model.VideoCard

/** 收藏列表项的点击回调：以视频 id 调用 onVideoClick。 */
private class FavoriteVideoClick(
    private val onVideoClick: (Int) -> Unit,
    private val video: VideoCard
) : () -> Unit {
    override fun invoke() { onVideoClick(video.id) }
}
