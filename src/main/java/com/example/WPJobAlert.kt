/*
 * Immutable holder for an id, title, content, date and link, compared field by field.
 */
package com.example

data class WPJobAlert(
    val id: Int,
    val title: String,
    val content: String,
    val date: String,
    val link: String
)
