/*
 * Immutable course record linked to its category by categoryId; price defaults to "Free" when
 * omitted.
 */
package com.example

data class Course(
    val id: String,
    val title: String,
    val categoryId: String,
    val description: String,
    val details: String,
    val websiteLink: String,
    val duration: String,
    val level: String,
    val price: String = "Free"
)
