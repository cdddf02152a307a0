/*
 * Drives the admin panel through the composed app and checks what AdminDataManager stores behind
 * each screen action. The UI tests first go through the private unlock helper, which checks that a
 * wrong password is refused before admin mode turns on. The sync test marks the first sync done
 * and points the settings at a local LMS server, which it shuts down in finally. The startup sync
 * test and the enrolment and credential test call runStartupSync and the manager's getters and
 * setters directly, with no screen.
 */
package com.example

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.example.stubs.startLms
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdminScreenTest {
    /**
     * The same Application goes to every AdminDataManager call, so the assertions read exactly the
     * state the screens wrote.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Unlocks admin mode from the drawer's Admin Panel entry. The wrong attempt comes first, so
     * the error text and the still-off admin flag are checked before the second value switches
     * isAdminMode to true. Callers go on from the screen showing Modules & Courses.
     */
    private fun ComposeUiTest.unlock() {
        openDrawerEntry("Admin Panel")
        type("Admin Password", "wrong")
        onNodeWithText("Unlock").performClick()
        onNodeWithText("Incorrect admin password").assertExists()
        assertFalse(AdminDataManager.isAdminMode(app))
        // type replaces the field's whole text, so the wrong value is overwritten, not appended
        // to.
        type("Admin Password", "ADMIN_PASSWORD_2")
        onNodeWithText("Unlock").performClick()
        onNodeWithText("Modules & Courses").assertExists()
        assertTrue(AdminDataManager.isAdminMode(app))
    }

    @Test
    fun unlockThenSaveSettingsAndSync() {
        val lms = com.example.stubs.LmsServer()
        val baseUrl = lms.start()
        // Set before the app starts, so any runStartupSync call finds the first sync done and
        // leaves the stored courses alone, as the startup test below shows.
        AdminDataManager.setFirstSyncDone(app, true)
        try {
            runApp {
                unlock()
                onNodeWithText("LMS API Settings").performClick()
                // The URL field is found by the text it holds before anything is typed, the
                // default base URL.
                textField("https://www.lms.academy.example").assertExists()
                type("LMS Base URL", baseUrl)
                type("Consumer Key", lms.consumerKey)
                // A wrong secret still saves, but the handshake fails; the toast is only required
                // to mention the 401 status.
                type("Consumer Secret", "not the secret")
                onNodeWithText("Save & Sync").performClick()
                assertTrue(awaitToast("Saved, but connection handshake failed").contains("401"))

                // Opens the settings again and replaces only the secret. The stored base URL is
                // checked below, so the URL typed in the first attempt must persist.
                onNodeWithText("LMS API Settings").performClick()
                type("Consumer Secret", lms.consumerSecret)
                onNodeWithText("Save & Sync").performClick()
                // The counts, 3 courses and 2 categories, are what the local server returns, the
                // same figures the Courses screen sync reports.
                assertEquals(
                    "LMS connection established successfully! Retrieved 3 courses & 2 categories.",
                    awaitToast("LMS connection established")
                )
                assertEquals(baseUrl, AdminDataManager.getApiBaseUrl(app))
                assertEquals(lms.consumerSecret, AdminDataManager.getApiConsumerSecret(app))
                // A successful sync replaces the course list: a synced title appears and a default
                // title disappears.
                onNodeWithText("Full Stack Web Bootcamp").assertExists()
                onNodeWithText("WordPress Mastery").assertDoesNotExist()
            }
        } finally {
            // In finally, so a failed assertion inside runApp still stops the server.
            lms.shutdown()
        }
    }

    @Test
    fun modulesCardAddsUpdatesAndDeletes() = runApp {
        unlock()
        onNodeWithText("Add Module").performClick()
        type("Course Title", "Cyber Security")
        onNodeWithText("Save Module").performClick()
        assertEquals("Cyber Security", AdminDataManager.getCourses(app).last().title)

        // Scrolled into view first, because the last card can lie below the visible part of the
        // list.
        onAllNodesWithContentDescription("Edit").onLast().performScrollTo().performClick()
        // The title field is matched by the title it currently holds, so the old title acts as the
        // label here.
        type("Cyber Security", "Cyber Security Basics")
        onNodeWithText("Save Module").performClick()
        onNodeWithText("Cyber Security Basics").assertExists()
        // Filtering on the prefix checks that the edit replaced the entry instead of adding a
        // second Cyber course.
        assertEquals(listOf("Cyber Security Basics"), AdminDataManager.getCourses(app).filter { it.title.startsWith("Cyber") }.map { it.title })

        onAllNodesWithContentDescription("Delete").onLast().performScrollTo().performClick()
        onNodeWithText("Cyber Security Basics").assertDoesNotExist()
        assertTrue(AdminDataManager.getCourses(app).none { it.title.startsWith("Cyber") })

        onNodeWithText("Exit Admin Mode").performScrollTo().performClick()
        assertFalse(AdminDataManager.isAdminMode(app))
    }

    @Test
    fun startupSyncRunsOnlyUntilTheFirstSyncIsDone() {
        val lms = startLms(app)
        try {
            runBlocking { runStartupSync(app) }
            assertTrue(AdminDataManager.isFirstSyncDone(app))
            assertEquals(3, AdminDataManager.getCourses(app).size)
            // The id kept is what the final assertion looks for to prove the second run changed
            // nothing.
            AdminDataManager.saveCourses(app, listOf(Course("kept", "Kept", "c", "d", "e", "l", "1", "x")))
            runBlocking { runStartupSync(app) }
            assertEquals(listOf("kept"), AdminDataManager.getCourses(app).map { it.id })
        } finally {
            lms.shutdown()
        }
    }

    @Test
    fun enrolmentAndCredentialFallbacks() {
        // The seeded enrolments name three of the four default courses.
        val defaultIds = AdminDataManager.getCourses(app).map { it.id }
        assertEquals(listOf(true, true, true, false), defaultIds.map { AdminDataManager.isCourseEnrolled(app, it) })
        // toggleCourseEnrollment returns the new state: false after removing an enrolled course,
        // true after adding it back.
        assertFalse(AdminDataManager.toggleCourseEnrollment(app, defaultIds[1]))
        assertFalse(AdminDataManager.isCourseEnrolled(app, defaultIds[1]))
        assertTrue(AdminDataManager.toggleCourseEnrollment(app, defaultIds[1]))
        assertTrue(AdminDataManager.isCourseEnrolled(app, defaultIds[1]))

        // A whitespace-only key and an empty secret are both read back as placeholder strings, not
        // as stored.
        AdminDataManager.setApiConsumerKey(app, "  ")
        AdminDataManager.setApiConsumerSecret(app, "")
        assertEquals("YOUR_CONSUMER_KEY", AdminDataManager.getApiConsumerKey(app))
        assertEquals("YOUR_CONSUMER_SECRET", AdminDataManager.getApiConsumerSecret(app))
    }
}
