/*
 * Holds a JSON object's "rendered" string, or null when that key is absent.
 */
package com.example

import com.squareup.moshi.Json

data class MasteriyoContent(@Json(name = "rendered") val rendered: String? = null)
