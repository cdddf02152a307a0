package com.example

/**
 * Equality and hashing compare id, name and description together.
 */
data class JobCategory(
    val id: String,
    val name: String,
    val description: String = ""
)
