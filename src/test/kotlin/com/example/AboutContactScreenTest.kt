/*
 * Robolectric tests that open drawer entries, tap the About Us and Contact Us links, and read the
 * intents those taps start from the application's shadow.
 */
package com.example

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutContactScreenTest {
    @Test
    fun aboutUsButtonWritesAnEmail() = runApp { activity ->
        openDrawerEntry("About Us")
        onNodeWithText("About NovaByte").assertExists()
        onNodeWithText("Hire NovaByte Services").performClick()
        // nextStartedActivity takes a started intent off the application's record, so each click
        // is checked right after it happens.
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("mailto:info@brightline.example", intent.dataString)
    }

    @Test
    fun contactUsShowsItsCardsAndOpensTheSocialApps() = runApp { activity ->
        openDrawerEntry("Contact Us")
        onNodeWithText("Facebook", substring = true).performClick()
        val facebook = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, facebook.action)
        assertEquals("www.facebook.com", facebook.data!!.host)
        onNodeWithText("YouTube", substring = true).performClick()
        assertEquals("www.youtube.com", shadowOf(activity.application).nextStartedActivity.data!!.host)
        // performScrollTo brings cards further down the screen into view before the check.
        onNodeWithText("Alex Morgan").performScrollTo().assertExists()
        onNodeWithText("Brightline Solutions", substring = true).performScrollTo().assertExists()
    }
}
