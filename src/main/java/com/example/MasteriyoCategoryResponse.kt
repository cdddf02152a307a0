/*
 * Moshi model for category JSON; each field defaults to null, so absent keys parse without
 * failing.
 */
package com.example

import com.squareup.moshi.Json

/**
 * id is Any?, so it holds whatever the adapter produces.
 */
data class MasteriyoCategoryResponse(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "link") val link: String? = null,
    @Json(name = "count") val count: Int? = null,
    @Json(name = "slug") val slug: String? = null
)
