package com.example

/**
 * Equality and hashing compare id, name and description together.
 */
data class JobCategory(
    val id: String,
    val name: String,
    val description: String = ""
)

/**
 * The categories the job alerts screen offers: AdminDataManager's default id, then the WordPress
 * category names that MasteriyoClient resolves to ids.
 */
val defaultJobCategories = listOf(
    JobCategory("321", "All Job Alerts"),
    JobCategory("Job Alerts Government", "Government"),
    JobCategory("Job Alerts Private", "Private"),
    JobCategory("Job Alerts Freelancing", "Freelancing"),
    JobCategory("Job Alerts PPSC", "PPSC"),
    JobCategory("Job Alerts FPSC", "FPSC"),
    JobCategory("Job Alerts NTS", "NTS")
)
