/*
 * Tests login, logout and registration on the Login / Register screen against the local LMS
 * server, which @Before starts and @After stops around each test. Each step is checked on screen
 * or in a toast, and again in the login state AdminDataManager keeps.
 */
package com.example

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import com.example.stubs.startLms
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var lms: com.example.stubs.LmsServer

    @Before fun startSite() { lms = startLms(app) }
    @After fun stopSite() { lms.shutdown() }

    @Test
    fun loginWithTrimmedUsernameAndExactPasswordThenLogout() = runApp {
        openDrawerEntry("Login / Register")
        // The password is sent as typed, so its surrounding spaces make it wrong.
        type("Username", "  amina ")
        type("Password", " s3cret pass ")
        onNodeWithText("Login").performClick()
        // The server's 401 message names the username without its spaces, so the username is
        // trimmed before it is sent.
        awaitText("HTTP 401 The password you entered for the username amina is incorrect.")
        assertFalse(AdminDataManager.isUserLoggedIn(app))

        type("Password", "s3cret pass")
        onNodeWithText("Login").performClick()
        // The toast greets by display name, while the stored username is the trimmed login.
        assertEquals("Welcome back, Amina Khan!", awaitToast("Welcome back"))
        assertEquals("amina", AdminDataManager.getLoggedInUsername(app))
        // Once logged in, the drawer shows the user's name and email.
        onNodeWithContentDescription("Open menu").performClick()
        onNodeWithText("Amina Khan").assertExists()
        onNodeWithText("amina@brightline.example").assertExists()

        onNodeWithText("Logout").performClick()
        assertFalse(AdminDataManager.isUserLoggedIn(app))
        onNodeWithContentDescription("Open menu").performClick()
        // After logout the drawer offers Login / Register again and no longer shows the name.
        onNodeWithText("Login / Register").assertExists()
        onNodeWithText("Amina Khan").assertDoesNotExist()
    }

    @Test
    fun registrationLogsTheNewUserInAndATakenNameIsRefused() = runApp {
        openDrawerEntry("Login / Register")
        onNodeWithText("New here? Create an account").performClick()
        type("Username", "bilal")
        type("Email", "new@brightline.example")
        type("Password", "pw12345")
        onNodeWithText("Register").performClick()
        // That username is already taken on the server, so the 400 is shown and nobody is logged
        // in.
        awaitText("HTTP 400 Sorry, that username already exists!")
        assertFalse(AdminDataManager.isUserLoggedIn(app))

        // Only the username is replaced; the email and password keep their values, and the name is
        // trimmed in the toast.
        type("Username", " zara ")
        onNodeWithText("Register").performClick()
        assertEquals("Registration successful! Welcome as zara.", awaitToast("Registration"))
        // A successful registration also logs the user in, storing the email typed in the form.
        assertTrue(AdminDataManager.isUserLoggedIn(app))
        assertEquals("new@brightline.example", AdminDataManager.getLoggedInUserEmail(app))
    }
}
