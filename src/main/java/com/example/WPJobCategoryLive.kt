/*
 * Immutable record of id, name, slug and count; equality compares all four fields.
 */
package com.example

data class WPJobCategoryLive(
    val id: Int,
    val name: String,
    val slug: String,
    val count: Int
)
