package com.example

/**
 * Data class equality compares every field, including options list contents; correctAnswerIndex is
 * unchecked here.
 */
data class Question(
    val id: Int,
    val category: String,
    val question: String,
    val options: List<String>,
    val correctAnswerIndex: Int,
    val explanation: String
)
