package com.example

/**
 * Wraps the nested rendered field; a missing key leaves it null.
 */
data class MasteriyoContent(@com.squareup.moshi.Json(name = "rendered") val rendered: String? = null)
