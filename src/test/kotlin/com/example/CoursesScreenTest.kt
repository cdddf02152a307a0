/*
 * Checks the Courses screen's search, category filter, details dialog, admin editing and sync,
 * then tests the sync client's parsing directly. UI tests run inside runApp on the stored course
 * list. syncWith points the API base URL at a one-off MockWebServer and calls syncDatabase without
 * any screen, so its SyncResult and the stored courses can be compared. Server-backed tests shut
 * their server down in finally.
 */
package com.example

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.example.stubs.startLms
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoursesScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun searchAndCategoryNarrowTheList() = runApp {
        openDrawerEntry("Courses")
        onNodeWithText("WordPress Mastery").assertExists()
        // KOTLIN does not appear in the matching title, so the search must look at more than
        // titles.
        textField("Search courses by keyword...").performTextInput("KOTLIN")
        onNodeWithText("Android Mobile Development").assertExists()
        onNodeWithText("WordPress Mastery").assertDoesNotExist()
        // The Clear icon empties the search and brings the full list back.
        onNodeWithContentDescription("Clear").performClick()
        onNodeWithText("WordPress Mastery").assertExists()

        // The category picker opens from its current label, All Categories.
        onNodeWithText("All Categories").performClick()
        onNodeWithText("Windows Custom Apps").performClick()
        onNodeWithText("Windows Custom Apps with C#").assertExists()
        onNodeWithText("WordPress Mastery").assertDoesNotExist()
        // Search and category combine: a term with no match inside the chosen category shows the
        // empty message.
        textField("Search courses by keyword...").performTextInput("erp")
        onNodeWithText("No Courses stored in this domain").assertExists()
    }

    @Test
    fun detailsDialogAndOpenPassTheLinkToThePortal() = runApp {
        // A single stored course means the one Details button on screen belongs to it.
        AdminDataManager.saveCourses(app, listOf(
            Course("c1", "Kotlin Basics", "cat_app", "Short intro.", "Week by week syllabus.", "https://www.lms.academy.example/kotlin", "1 Month", "Beginner")
        ))
        openDrawerEntry("Courses")
        onNodeWithText("Details").performClick()
        onNodeWithText("Full Syllabus & Learning Outcomes").assertExists()
        // Clicking App closes the dialog, and the course's link is then the last URL loaded in the
        // portal WebView.
        onNodeWithText("App").performClick()
        onNodeWithText("Full Syllabus & Learning Outcomes").assertDoesNotExist()
        assertEquals("https://www.lms.academy.example/kotlin", shadowOf(portalWebView()).lastLoadedUrl)
    }

    @Test
    fun adminAddsAndEditsACourse() {
        // Set before runApp, so the screen opens with the admin controls + New and Edit.
        AdminDataManager.setAdminMode(app, true)
        runApp {
            openDrawerEntry("Courses")
            onNodeWithText("+ New").performClick()
            textField("Course Title *").performTextInput("Data Science")
            // Saving with only a title is refused with a toast, and the add dialog stays open.
            onNodeWithText("Save").performClick()
            assertEquals("Please complete all mandatory parameters", awaitToast("Please"))
            onNodeWithText("Add New Mobile/Web Course").assertExists()

            textField("Short Description *").performTextInput("Python and pandas.")
            textField("Full Details *").performTextInput("Notebooks, plots and models.")
            onNodeWithText("Save").performClick()
            // Only waits for the toast; its text is not compared.
            awaitToast("Course details saved")
            textField("Search courses by keyword...").performTextInput("pandas")
            onNodeWithText("Data Science").assertExists()

            // The search has narrowed the list to this course, so only one Edit button is on
            // screen.
            onNodeWithContentDescription("Edit").performClick()
            onNodeWithText("Edit Course").assertExists()
            type("Data Science", "Data Science with Python")
            onNodeWithText("Save").performClick()
            onNodeWithText("Data Science with Python").assertExists()
        }
        val stored = AdminDataManager.getCourses(app).filter { it.title.startsWith("Data Science") }
        assertEquals(listOf("Data Science with Python"), stored.map { it.title })
        // No category was chosen in the dialog, yet the stored course carries cat_web.
        assertEquals("cat_web", stored.single().categoryId)
    }

    @Test
    fun syncReplacesTheCoursesAndAFailureKeepsThem() {
        val lms = startLms(app)
        // A wrong key is stored before the app starts, so the first Sync gets 401 and the default
        // courses stay.
        AdminDataManager.setApiConsumerKey(app, "wrong_key")
        try {
            runApp {
                openDrawerEntry("Courses")
                onNodeWithText("Sync").performClick()
                assertTrue(awaitToast("Sync failed").contains("401"))
                onNodeWithText("WordPress Mastery").assertExists()

                // The key is changed in storage while the screen is open; the next Sync reads the
                // new value.
                AdminDataManager.setApiConsumerKey(app, lms.consumerKey)
                onNodeWithText("Sync").performClick()
                assertEquals("Sync complete! Retrieved 3 courses & 2 categories.", awaitToast("Sync complete"))
                onNodeWithText("Full Stack Web Bootcamp").assertExists()
                onNodeWithText("WordPress Mastery").assertDoesNotExist()
            }
        } finally {
            lms.shutdown()
        }
    }

    // Serves one category list and the given courses body, and runs a sync against it.
    private fun syncWith(coursesBody: String): SyncResult {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // Any path containing categories gets the same two categories, ids 5 and 6; every
            // other request gets the given body.
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("categories") -> MockResponse().setBody("""{"data":{"categories":[{"id":5,"name":"Web"},{"id":6,"name":"Apps"}]}}""")
                else -> MockResponse().setBody(coursesBody)
            }
        }
        server.start()
        // server.url("/") makes the base URL end in a slash.
        AdminDataManager.setApiBaseUrl(app, server.url("/").toString())
        try {
            // syncDatabase suspends, so runBlocking waits for its result before the server is
            // stopped.
            return runBlocking { MasteriyoClient.syncDatabase(app) }
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun courseParsingPriceAndCategoryRules() {
        val courses = """[
            {"id":1,"name":"Free flag","is_free":true,"price":"1500","categories":[6]},
            {"id":2,"name":"Zero","price":"0","categories":[{"id":99}]},
            {"id":3,"name":"Plain","price":"1500"},
            {"id":4,"name":"Rupees","sale_price":"PKR 2000","price":"2500"},
            {"id":5,"name":"Dollars","regular_price":"$20"}]"""
        // Price rules, traced row by row: is_free wins over price 1500, giving Free; price 0 gives
        // Free; a plain 1500 becomes Rs. 1500; sale_price is used over price and kept as written;
        // regular_price $20 is kept as written.
        assertEquals(SyncResult.Success(5, 2), syncWith(courses))
        val stored = AdminDataManager.getCourses(app)
        assertEquals(listOf("Free", "Free", "Rs. 1500", "PKR 2000", "$20"), stored.map { it.price })
        // A course keeps its own category only when it is a synced one; else the first category.
        assertEquals(listOf("6.0", "5.0", "5.0", "5.0", "5.0"), stored.map { it.categoryId })

        // The course list may be a bare array, under data, or under courses; each form here yields
        // one course.
        assertEquals(SyncResult.Success(1, 2), syncWith("""{"data":[{"id":7,"name":"Wrapped"}]}"""))
        assertEquals(SyncResult.Success(1, 2), syncWith("""{"courses":[{"id":8,"name":"Listed"}]}"""))
        assertEquals("Listed", AdminDataManager.getCourses(app).single().title)
        // A body with code and message becomes an Error built from both, and the courses stored by
        // the last success are left in place.
        assertEquals(
            SyncResult.Error("WordPress API Error (rest_forbidden): Sorry, you are not allowed to do that."),
            syncWith("""{"code":"rest_forbidden","message":"Sorry, you are not allowed to do that."}""")
        )
        assertEquals("Listed", AdminDataManager.getCourses(app).single().title)
    }
}
