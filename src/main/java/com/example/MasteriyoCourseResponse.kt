package com.example

/**
 * One course as the LMS REST API sends it. Loosely typed fields are Any?, so Moshi reads numbers
 * in them as Double.
 */
data class MasteriyoCourseResponse(
    @com.squareup.moshi.Json(name = "id") val id: Any? = null,
    @com.squareup.moshi.Json(name = "title") val title: MasteriyoContent? = null,
    @com.squareup.moshi.Json(name = "excerpt") val excerpt: MasteriyoContent? = null,
    @com.squareup.moshi.Json(name = "content") val content: MasteriyoContent? = null,
    @com.squareup.moshi.Json(name = "name") val name: String? = null,
    @com.squareup.moshi.Json(name = "description") val description: String? = null,
    @com.squareup.moshi.Json(name = "categories") val categories: List<Any?>? = null,
    @com.squareup.moshi.Json(name = "category_ids") val categoryIds: List<Any?>? = null,
    @com.squareup.moshi.Json(name = "price") val price: Any? = null,
    @com.squareup.moshi.Json(name = "sale_price") val salePrice: Any? = null,
    @com.squareup.moshi.Json(name = "regular_price") val regularPrice: Any? = null,
    @com.squareup.moshi.Json(name = "is_free") val isFree: Any? = null,
    @com.squareup.moshi.Json(name = "link") val link: String? = null,
    @com.squareup.moshi.Json(name = "permalink") val permalink: String? = null,
    @com.squareup.moshi.Json(name = "duration") val duration: String? = null,
    @com.squareup.moshi.Json(name = "level") val level: String? = null
)
