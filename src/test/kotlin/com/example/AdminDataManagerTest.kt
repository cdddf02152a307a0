/*
 * Robolectric test of AdminDataManager's course and category store on the application context. The
 * first read yields four default courses, adding with an existing id replaces that course, saving
 * a list replaces the whole store, and deleting a category removes its courses too.
 */
package com.example

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdminDataManagerTest {
    /**
     * Every call shares this one context, so each step sees what the earlier steps stored.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun courseAndCategoryStoreRoundTrips() {
        // The first read seeds and stores the defaults.
        val defaults = AdminDataManager.getCourses(context)
        assertEquals(listOf("course_wp", "course_kotlin", "course_windows", "course_erp"), defaults.map { it.id })

        val course = Course("c1", "Title ###FIELD_DELIM### split", "cat_web", "Desc", "Details", "https://x.example", "1 Month", "Beginner", "Rs. 100")
        AdminDataManager.addCourse(context, course)
        // Same id c1, so the count stays at the 4 defaults plus 1.
        AdminDataManager.addCourse(context, course.copy(title = "Replaced"))
        val stored = AdminDataManager.getCourses(context)
        assertEquals(5, stored.size)
        assertEquals(course.copy(title = "Replaced"), stored.last())

        AdminDataManager.saveCourses(context, listOf(course))
        // The delimiter text in the title does not survive saving: "Title ###FIELD_DELIM### split"
        // comes back as "Title  split", with two spaces.
        assertEquals(listOf(course.copy(title = "Title  split")), AdminDataManager.getCourses(context))

        AdminDataManager.addCategory(context, CourseCategory("cat_web", "Web", "D", "L"))
        assertEquals(CourseCategory("cat_web", "Web", "D", "L"), AdminDataManager.getCategories(context).last())
        AdminDataManager.deleteCategory(context, "cat_web")
        assertFalse(AdminDataManager.getCategories(context).any { it.id == "cat_web" })
        // Deleting the category took its course with it; the empty list reseeds the defaults.
        assertTrue(AdminDataManager.getCourses(context).none { it.id == "c1" })
    }
}
