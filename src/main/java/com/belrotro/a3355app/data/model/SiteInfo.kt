/*
 * Serializable site metadata; every field defaults to null, so absent keys still decode.
 */
package com.belrotro.a3355app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SiteInfo(
    val name: String? = null,
    val description: String? = null,
    val logo: String? = null
)
