package com.belrotro.a3355app.data.model

import kotlinx.serialization.Serializable

/** Envelope of a comment list response. */
@Serializable
data class CommentListEnvelope(
    val success: Boolean? = null,
    val data: CommentListResponse? = null,
    val comments: List<Comment> = emptyList(),
    val list: List<Comment> = emptyList(),
    val pagination: Pagination? = null,
    val error: String? = null
) {
    // Nested data.list first, then comments unless empty, otherwise list
    fun items(): List<Comment> = data?.list ?: (if (comments.isEmpty()) list else comments)
}
