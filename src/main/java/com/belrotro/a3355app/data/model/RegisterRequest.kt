/*
 * Registration payload for kotlinx.serialization; the account property is serialized under the key
 * username.
 */
package com.belrotro.a3355app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The nickname parameter defaults to null, so callers may leave it out.
 */
@Serializable
data class RegisterRequest(
    @SerialName("username") val account: String,
    val password: String,
    val nickname: String? = null
)
