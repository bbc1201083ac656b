/*
 * Pairs a title with its video cards; both fields are required when decoding.
 */
package com.belrotro.a3355app.data.model

import kotlinx.serialization.Serializable

@Serializable data class HomeSection(val title: String, val videos: List<VideoCard>)
