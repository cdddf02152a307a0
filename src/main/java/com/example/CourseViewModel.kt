package com.example

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Backs the admin "Modules & Courses" card. Every change goes through AdminDataManager and the
 * states are reloaded from it, so what the card shows is what is stored.
 */
class CourseViewModel(private val context: Context) {
    val courses: MutableState<List<Course>> = mutableStateOf(AdminDataManager.getCourses(context))
    val categories: MutableState<List<CourseCategory>> = mutableStateOf(AdminDataManager.getCategories(context))

    fun reload() {
        courses.value = AdminDataManager.getCourses(context)
        categories.value = AdminDataManager.getCategories(context)
    }

    // Course has no icon field, so iconResId is taken and not stored.
    fun addCourse(title: String, categoryId: String, iconResId: Int, description: String, details: String, videoLink: String, estimatedDuration: String, level: String) {
        AdminDataManager.addCourse(context, Course("course_${System.currentTimeMillis()}", title, categoryId, description, details, videoLink, estimatedDuration, level))
        reload()
    }

    // The course keeps its id and price.
    fun updateCourse(id: String, title: String, categoryId: String, iconResId: Int, description: String, details: String, videoLink: String, estimatedDuration: String, level: String) {
        val price = courses.value.find { it.id == id }?.price ?: "Free"
        AdminDataManager.addCourse(context, Course(id, title, categoryId, description, details, videoLink, estimatedDuration, level, price))
        reload()
    }

    fun deleteCourse(id: String) {
        AdminDataManager.deleteCourse(context, id)
        reload()
    }
}
