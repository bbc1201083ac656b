package com.belrotro.a3355app.data.model

import kotlinx.serialization.Serializable

/**
 * Rating response that holds either a summary (avg, count, userRating)
 * or a status (success, error, message). Every field has a default,
 * so either shape decodes.
 */
@Serializable
data class RatingSummary(
    @Serializable(FlexibleFloatSerializer::class) val avg: Float = 0f,
    val count: Int = 0,
    val userRating: Int? = null,
    val success: Boolean? = null,
    val error: String? = null,
    val message: String? = null,
)
