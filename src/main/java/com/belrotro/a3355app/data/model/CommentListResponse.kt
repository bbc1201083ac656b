/*
 * Holds a nested comment list and optional pagination for kotlinx serialization.
 */
package com.belrotro.a3355app.data.model

import kotlinx.serialization.Serializable

/**
 * An absent list field decodes as an empty list, and absent pagination as null.
 */
@Serializable
data class CommentListResponse(
    val list: List<Comment> = emptyList(),
    val pagination: Pagination? = null
)
