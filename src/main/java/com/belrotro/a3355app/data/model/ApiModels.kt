/*
 * Defines kotlinx-serialization classes for request and response bodies. Most fields have
 * defaults, so a response that lacks a key still decodes; for example, a missing success reads as
 * false.
 */
package com.belrotro.a3355app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Envelope of most API responses. */
@Serializable
data class ApiResponse<T>(
    val success: Boolean = false,
    val data: T? = null
)

/**
 * Screens treat page < totalPages as having more pages; if both are missing, each defaults to 1
 * and there are none.
 */
@Serializable
data class Pagination(
    val page: Int = 1,
    @SerialName("total_pages") val totalPages: Int = 1
)

/**
 * id and username have no default, so a user object missing either one fails to decode.
 */
@Serializable
data class User(
    val id: Int,
    val username: String,
    val nickname: String? = null
)

/** The account is sent under "username", as in RegisterRequest. */
@Serializable
data class LoginRequest(
    @SerialName("username") val account: String,
    val password: String
)

/** Login and register answer alike; the user may come as user or as data. */
@Serializable
data class AuthResponse(
    val success: Boolean = false,
    val user: User? = null,
    val data: User? = null,
    val token: String? = null,
    val error: String? = null
)

@Serializable
data class VideoType(
    val name: String? = null,
    val slug: String? = null
)

/**
 * name is required, and a missing episodes list decodes as empty.
 */
@Serializable
data class PlaySource(
    val name: String,
    val episodes: List<Episode> = emptyList()
)

@Serializable
data class Carousel(
    val title: String? = null
)
