/*
 * Tests MainActivity's portal WebView: the start URL and drawer entries, sub-tabs, the client's
 * link handling and error overlay, and the chrome client's file chooser. The request and error
 * helpers build minimal WebResourceRequest and WebResourceError objects, so the client callbacks
 * can be called directly. Results are read through Robolectric shadows of the WebView and the
 * activity.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Only the URL and the main-frame flag vary between calls; the other fields are fixed.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Only the code and the description are supplied, the two values the error tests vary.
     */
    private fun error(code: Int, text: String) = object : WebResourceError() {
        override fun getErrorCode() = code
        override fun getDescription(): CharSequence = text
    }

    @Test
    fun startsOnThePortalAndMyAccountLoadsTheAccountPage() = runApp {
        val webView = portalWebView()
        assertEquals(PORTAL_HOME_URL, shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).webViewClient is MainAppScreenWebViewClient)
        openDrawerEntry("Portal · Dashboard")
        // Portal · Dashboard loads the fourth sub-tab's URL.
        assertEquals(portalSubTabs[3].url, shadowOf(webView).lastLoadedUrl)
        openDrawerEntry("My Account")
        assertEquals("https://www.lms.example/account", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun subTabsLinksAndErrorsDriveTheWebView() = runApp { activity ->
        val webView = portalWebView()
        onNodeWithText("Job Board").performClick()
        assertEquals(portalSubTabs[2].url, shadowOf(webView).lastLoadedUrl)

        val client = shadowOf(webView).webViewClient
        // false means the WebView loads the portal link itself. true means the link is handed off,
        // here as an ACTION_VIEW intent for the same URL.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://www.lms-portal.example/lessons")))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://wa.me/923001234567")))
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://wa.me/923001234567", started.dataString)
        // A tel link is also handed to another activity rather than loaded in the page.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:+92421234567")))
        assertEquals("tel:+92421234567", shadowOf(activity.application).nextStartedActivity.dataString)

        // An aborted load or a failed image leaves the portal as it is.
        client.onReceivedError(webView, request(PORTAL_HOME_URL), error(-3, "net::ERR_ABORTED"))
        client.onReceivedError(webView, request("https://www.lms-portal.example/logo.png", mainFrame = false), error(-2, "net::ERR_NAME_NOT_RESOLVED"))
        waitForIdle()
        onNodeWithText("Retry").assertDoesNotExist()

        // A main-frame failure other than an abort shows Retry; pressing it reloads once and hides
        // the overlay.
        client.onReceivedError(webView, request(PORTAL_HOME_URL), error(-2, "net::ERR_NAME_NOT_RESOLVED"))
        waitForIdle()
        // Baseline count, so the check below needs exactly one more reload.
        val reloads = shadowOf(webView).reloadInvocations
        onNodeWithText("Retry").performClick()
        waitForIdle()
        assertEquals(reloads + 1, shadowOf(webView).reloadInvocations)
        onNodeWithText("Retry").assertDoesNotExist()
    }

    @Test
    fun fileChooserHandsThePickToThePage() = runApp { activity ->
        val webView = portalWebView()
        val received = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { received.add(it) }
        val chrome = shadowOf(webView).webChromeClient

        // Returning true means the activity took the chooser and started an ACTION_GET_CONTENT
        // pick for a result.
        assertTrue(chrome.onShowFileChooser(webView, callback, null))
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val file = Uri.parse("content://media/external/images/7")
        // An OK result with data gives the callback a one-element array holding that Uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(file))
        assertArrayEquals(arrayOf(file), received.single())

        assertTrue(chrome.onShowFileChooser(webView, callback, null))
        val cancelled = shadowOf(activity).nextStartedActivityForResult
        // A cancelled pick gives the callback null, and the activity's filePathCallback is null
        // afterwards.
        shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null)
        assertNull(received.last())
        assertNull(activity.filePathCallback)
    }
}
