/*
 * Serializable request body pairing a score with a video id, sent as video_id.
 */
package com.belrotro.a3355app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostRatingRequest(
    @SerialName("video_id") val videoId: Int,
    val score: Int,
)
