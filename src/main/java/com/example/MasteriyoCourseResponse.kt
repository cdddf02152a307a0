package com.example

import com.squareup.moshi.Json

/**
 * One course as the LMS REST API sends it. Loosely typed fields are Any?, so Moshi reads numbers
 * in them as Double.
 */
data class MasteriyoCourseResponse(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "title") val title: MasteriyoContent? = null,
    @Json(name = "excerpt") val excerpt: MasteriyoContent? = null,
    @Json(name = "content") val content: MasteriyoContent? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "categories") val categories: List<Any?>? = null,
    @Json(name = "category_ids") val categoryIds: List<Any?>? = null,
    @Json(name = "price") val price: Any? = null,
    @Json(name = "sale_price") val salePrice: Any? = null,
    @Json(name = "regular_price") val regularPrice: Any? = null,
    @Json(name = "is_free") val isFree: Any? = null,
    @Json(name = "link") val link: String? = null,
    @Json(name = "permalink") val permalink: String? = null,
    @Json(name = "duration") val duration: String? = null,
    @Json(name = "level") val level: String? = null
)
