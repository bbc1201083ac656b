package com.belrotro.a3355app.data.model

import kotlinx.serialization.Serializable

/**
 * Video detail bundled with its related list.
 */
@Serializable
data class VideoDetailPayload(
    val video: VideoDetail,
    val related: List<VideoCard> = emptyList(),
)
