/*
 * Holds one serialized video entry: a required id and title plus optional display details.
 */
package com.belrotro.a3355app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys absent from the input decode as null; SerialName maps snake_case keys onto these
 * properties.
 */
@Serializable
data class VideoCard(
    val id: Int,
    val title: String,
    @SerialName("cover_image")
    val coverUrl: String? = null,
    @SerialName("rating_avg")
    val rating: Float? = null,
    @SerialName("updated_at")
    val updatedAt: String? = null,
    val year: Int? = null,
    val area: String? = null,
    @SerialName("update_info")
    val updateInfo: String? = null,
    val views: Int? = null,
    val slug: String? = null,
    val type: VideoType? = null
)
