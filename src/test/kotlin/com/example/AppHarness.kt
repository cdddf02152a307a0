package com.example

import android.os.Looper
import android.webkit.WebView
import androidx.activity.compose.ComposeHost
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.viewinterop.HeldView
import javax.swing.SwingUtilities
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// Starts MainActivity as the app does, with its content composed in the test's compose host. That
// host composes on the AWT event thread, which gets a Looper so that views and toasts work there.
fun runApp(block: ComposeUiTest.(MainActivity) -> Unit) = runComposeUiTest {
    SwingUtilities.invokeAndWait { if (Looper.myLooper() == null) Looper.prepare() }
    ComposeHost.sink = { content -> setContent(content) }
    try {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitForIdle()
        block(activity)
    } finally {
        ComposeHost.sink = null
    }
}

fun ComposeUiTest.openDrawerEntry(label: String) {
    onNodeWithContentDescription("Open menu").performClick()
    waitForIdle()
    onNode(SemanticsMatcher.expectValue(androidx.compose.ui.semantics.SemanticsProperties.Text, listOf(androidx.compose.ui.text.AnnotatedString(label))).and(androidx.compose.ui.test.hasClickAction()), useUnmergedTree = false).performClick()
    waitForIdle()
}

fun ComposeUiTest.portalWebView(): WebView =
    onNode(SemanticsMatcher.keyIsDefined(HeldView)).fetchSemanticsNode().config[HeldView] as WebView

// Waits, with the main looper run, until a toast shows; returns its text.
fun ComposeUiTest.awaitToast(timeoutMillis: Long = 10_000): String {
    waitUntil(timeoutMillis = timeoutMillis) {
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.getTextOfLatestToast() != null
    }
    return ShadowToast.getTextOfLatestToast()
}
