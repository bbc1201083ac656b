/*
 * Holds an app-update check result decoded by kotlinx.serialization, with each snake_case JSON key
 * mapped onto a camelCase property. Every property has a default, so a payload missing any key
 * still decodes.
 */
package com.belrotro.a3355app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent latest build decodes as 0 and cannot be told apart from a real 0, while an absent
 * minimum build stays null.
 */
@Serializable
data class AppVersion(
    val platform: String? = null,

    @SerialName("update_enabled")
    val updateEnabled: Boolean = false,

    @SerialName("has_update")
    val hasUpdate: Boolean = false,

    @SerialName("force_update")
    val forceUpdate: Boolean = false,

    @SerialName("force_update_now")
    val forceUpdateNow: Boolean = false,

    @SerialName("latest_version")
    val latestVersion: String = "",

    @SerialName("latest_build")
    val latestBuild: Int = 0,

    @SerialName("min_supported_version")
    val minSupportedVersion: String? = null,

    @SerialName("min_supported_build")
    val minSupportedBuild: Int? = null,

    @SerialName("download_url")
    val downloadUrl: String = "",

    @SerialName("release_notes")
    val releaseNotes: String? = null,

    @SerialName("update_title")
    val updateTitle: String? = null,

    @SerialName("published_at")
    val publishedAt: String? = null
)
