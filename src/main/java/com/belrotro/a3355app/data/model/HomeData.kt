/*
 * Groups site info, carousels and sections, each nullable and null when missing from the input.
 */
package com.belrotro.a3355app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeData(
        val site: SiteInfo? = null,
        val carousels: List<Carousel>? = null,
        val sections: List<HomeSection>? = null
)
