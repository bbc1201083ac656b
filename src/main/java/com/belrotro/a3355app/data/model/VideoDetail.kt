package com.belrotro.a3355app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 视频详情（包含播放源）
 */
@Serializable
data class VideoDetail(
    val id: Int,
    val title: String,
    @SerialName("cover_image")
    val coverUrl: String? = null,
    val year: Int? = null,
    val area: String? = null,
    val language: String? = null,
    val duration: String? = null,
    val description: String? = null,
    val director: String? = null,
    val actors: String? = null,
    @SerialName("rating_avg")
    val rating: Float? = null,
    @SerialName("rating_count")
    val ratingCount: Int? = null,
    @SerialName("update_info")
    val updateInfo: String? = null,
    val views: Int? = null,
    val type: VideoType? = null,
    @SerialName("play_sources")
    val playSources: List<PlaySource> = emptyList()
)
