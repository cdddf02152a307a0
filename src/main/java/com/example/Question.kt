package com.example

/**
 * Data class equality compares every field, including options list contents; correctIndex is
 * unchecked here. The id defaults to 0 until the repository numbers the question.
 */
data class Question(
    val id: Int = 0,
    val category: String,
    val questionText: String,
    val options: List<String>,
    val correctIndex: Int,
    val explanation: String
)
