/*
 * Course category record; the companion holds the "Beginner" level label as a constant.
 */
package com.example

data class CourseCategory(
    val id: String,
    val name: String,
    val description: String,
    val websiteLink: String
) {
    companion object {
        const val LEVEL_BEGINNER = "Beginner"
    }
}
