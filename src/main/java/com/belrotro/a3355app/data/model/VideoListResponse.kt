package com.belrotro.a3355app.data.model

import kotlinx.serialization.Serializable

/**
 * Wraps the `{list, pagination, filters?}` envelope of a video list.
 */
@Serializable
data class VideoListResponse(
    val list: List<VideoCard>,
    val pagination: Pagination? = null,
    val filters: FilterData? = null,
)
