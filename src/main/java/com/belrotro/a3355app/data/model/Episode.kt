package com.belrotro.a3355app.data.model

import kotlinx.serialization.Serializable

/**
 * 剧集数据类
 */
@Serializable
data class Episode(
    val index: Int,
    val name: String,
    val url: String
)
