/*
 * Holds a video id and comment text for serialization.
 */
package com.belrotro.a3355app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * videoId is serialized under the key video_id, content unchanged.
 */
@Serializable
data class PostCommentRequest(
    @SerialName("video_id") val videoId: Int,
    val content: String
)
