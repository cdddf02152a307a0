package com.example

/**
 * id is Any?, so Moshi reads a numeric 5 as Double 5.0.
 */
data class MasteriyoCategoryResponse(
    @com.squareup.moshi.Json(name = "id") val id: Any? = null,
    @com.squareup.moshi.Json(name = "name") val name: String? = null,
    @com.squareup.moshi.Json(name = "description") val description: String? = null,
    @com.squareup.moshi.Json(name = "link") val link: String? = null,
    @com.squareup.moshi.Json(name = "count") val count: Int? = null,
    @com.squareup.moshi.Json(name = "slug") val slug: String? = null
)
