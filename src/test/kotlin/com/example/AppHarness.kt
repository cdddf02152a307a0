package com.example

import android.os.Looper
import android.webkit.WebView
import androidx.activity.compose.ComposeHost
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.viewinterop.HeldView
import java.awt.AWTEvent
import java.awt.EventQueue
import java.awt.Toolkit
import kotlinx.coroutines.test.StandardTestDispatcher
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

// AWT ends an idle event thread and starts a new one later: each gets its Looper before it
// dispatches.
private class LooperEventQueue : EventQueue() {
    override fun dispatchEvent(event: AWTEvent) {
        if (Looper.myLooper() == null) Looper.prepare()
        super.dispatchEvent(event)
    }
}

// Starts MainActivity as the app does, with its content composed in the test's compose host. That
// host composes on the AWT event thread, which gets a Looper so that views and toasts work there;
// the screens' coroutines resume through the test's dispatcher, not on the network's threads, as
// they resume on the main thread of a device.
fun runApp(block: ComposeUiTest.(MainActivity) -> Unit) = runComposeUiTest(effectContext = StandardTestDispatcher()) {
    if (Toolkit.getDefaultToolkit().systemEventQueue !is LooperEventQueue) {
        Toolkit.getDefaultToolkit().systemEventQueue.push(LooperEventQueue())
    }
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
    onNode(SemanticsMatcher.expectValue(androidx.compose.ui.semantics.SemanticsProperties.Text, listOf(androidx.compose.ui.text.AnnotatedString(label))).and(androidx.compose.ui.test.hasClickAction()), useUnmergedTree = false)
        .performScrollTo().performClick()
    waitForIdle()
}

fun ComposeUiTest.portalWebView(): WebView =
    onNode(SemanticsMatcher.keyIsDefined(HeldView)).fetchSemanticsNode().config[HeldView] as WebView

fun ComposeUiTest.textField(label: String) = onNode(hasSetTextAction() and hasText(label))

fun ComposeUiTest.type(label: String, text: String) = textField(label).performTextReplacement(text)

fun ComposeUiTest.awaitText(text: String, present: Boolean = true) =
    waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == present }

// Waits until the latest toast starts with the given text; returns its whole text.
fun ComposeUiTest.awaitToast(prefix: String): String {
    waitUntil(timeoutMillis = 15_000) { ShadowToast.getTextOfLatestToast()?.startsWith(prefix) == true }
    return ShadowToast.getTextOfLatestToast()
}
