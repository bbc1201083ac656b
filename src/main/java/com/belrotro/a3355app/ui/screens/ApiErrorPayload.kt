/*
 * Serializable error body whose error and message fields each default to null.
 */
package com.belrotro.a3355app.ui.screens

import kotlinx.serialization.Serializable

@Serializable
internal data class ApiErrorPayload(
    val error: String? = null,
    val message: String? = null
)
