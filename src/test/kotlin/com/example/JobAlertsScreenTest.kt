/*
 * Tests the Job Alerts screen against the local LMS server, and the posts and tags client against
 * a MockWebServer that records queries. The screen test follows one run: choosing a category loads
 * its posts and stores the choice, details open in the portal, and after the server is stopped the
 * saved posts and offline messages are checked. The second test calls fetchWordPressPosts and
 * fetchWordPressTags directly to check how category names become ids and where tags come from when
 * the server fails.
 */
package com.example

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import com.example.stubs.startLms
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JobAlertsScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun postsOfTheChosenCategoryShowAndTheChoiceIsStored() {
        val lms = startLms(app)
        try {
            runApp {
                openDrawerEntry("Job Alerts")
                // Posts load asynchronously, so this waits. The opening category shows the PPSC
                // post and not a post from another category.
                awaitText("Lecturer Jobs through PPSC")
                onNodeWithText("Freelance Android Developer").assertDoesNotExist()

                onNodeWithText("FPSC").performClick()
                awaitText("Lecturer Jobs through PPSC", present = false)
                onNodeWithText("Assistant Director Posts at FPSC").assertExists()
                // The stored choice is the full category name, not the short chip label.
                assertEquals("Job Alerts FPSC", AdminDataManager.getJobCategoryId(app))

                onNodeWithText("View Details").performClick()
                onNodeWithText("FPSC invites applications for Assistant Director posts.").assertExists()
                onNodeWithText("Open in Portal").performClick()
                assertEquals("https://www.academy.example/fpsc-assistant-director", shadowOf(portalWebView()).lastLoadedUrl)

                // Reopened from the drawer, since Open in Portal moved to the portal.
                openDrawerEntry("Job Alerts")
                onNodeWithText("NTS").performClick()
                // The server has no NTS posts, so the empty message names the category.
                awaitText("No jobs found for category: NTS")

                // With the site stopped, a refresh still shows the category's saved posts, and a
                // category never fetched shows the error and keeps the list.
                onNodeWithText("PPSC").performClick()
                awaitText("Lecturer Jobs through PPSC")
                // Stopped in the middle of the run, so every later fetch fails to connect.
                lms.shutdown()
                onNodeWithContentDescription("Refresh jobs").performClick()
                // The Refresh jobs button being present again is taken as the end of the refresh.
                waitUntil(timeoutMillis = 15_000) { onAllNodes(hasContentDescription("Refresh jobs")).fetchSemanticsNodes().isNotEmpty() }
                onNodeWithText("Lecturer Jobs through PPSC").assertExists()
                // Private was never fetched in this run, so it reaches the stopped server and
                // finds nothing saved.
                onNodeWithText("Private").performClick()
                awaitText("Offline mode: showing saved job alerts")
                onNodeWithText("Failed to connect", substring = true).assertExists()
                onNodeWithText("Lecturer Jobs through PPSC").assertExists()
            }
        } finally {
            lms.shutdown()
        }
    }

    @Test
    fun categoryNamesResolveToIdsAndTagsFallBack() {
        val queries = mutableListOf<String?>()
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath
                return when {
                    // Six category names get ids counting up from 61, so Job Alerts FPSC, at index
                    // 4, gets 65.
                    path.endsWith("/categories") -> MockResponse().setBody(
                        listOf("Job Alerts Freelancing", "Job Alerts Government", "Job Alerts Private", "Job Alerts PPSC", "Job Alerts FPSC", "Job Alerts NTS")
                            .mapIndexed { i, name -> """{"id":${61 + i},"name":"$name","slug":"s$i","count":1}""" }.joinToString(",", "[", "]")
                    )
                    path.endsWith("/posts") -> {
                        queries.add(request.requestUrl!!.queryParameter("categories"))
                        MockResponse().setBody("[]")
                    }
                    else -> MockResponse().setResponseCode(500)
                }
            }
        }
        server.start()
        // The jobs base URL is written under its preferences key directly.
        AdminDataManager.getPrefs(app).edit().putString("jobs_api_base_url_v1", server.url("/").toString()).apply()
        try {
            runBlocking {
                MasteriyoClient.fetchWordPressPosts(app, "Job Alerts FPSC", null, forceRefresh = true)
                MasteriyoClient.fetchWordPressPosts(app, " ", null, forceRefresh = true)
                // Job Alerts FPSC resolves to 65; a blank name asks for all six ids joined by
                // commas.
                assertEquals(listOf("65", "61,62,63,64,65,66"), queries)

                val defaults = MasteriyoClient.fetchWordPressTags(app, forceRefresh = true)
                // The tags request falls to the 500 branch, so these ids come from a built-in
                // list. Once tags are cached, the cached list is returned instead, even with
                // forceRefresh.
                assertEquals(listOf(323, 324, 359, 12, 15), defaults.map { it.id })
                AdminDataManager.saveCachedTags(app, """[{"id":7,"name":"Banking","slug":"banking","count":2}]""")
                assertEquals(listOf(WPJobTag(7, "Banking", "banking", 2)), MasteriyoClient.fetchWordPressTags(app, forceRefresh = true))
            }
        } finally {
            server.shutdown()
        }
    }
}
