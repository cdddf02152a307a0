/*
 * Same four fields as WPJobCategoryLive, but as a separate type it never equals one.
 */
package com.example

data class WPJobTag(
    val id: Int,
    val name: String,
    val slug: String,
    val count: Int
)
