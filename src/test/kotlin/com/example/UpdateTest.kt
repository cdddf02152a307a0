package com.example

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.stubs.UpdateServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val site = UpdateServer()
    private val apkUrl = "https://www.acme-updates.example/app/Acme2.0.apk"

    @Before fun startSite() {
        site.start()
        // The test treats versionCode 5 as newer than the app, so the start-up check must open the
        // dialog without any click.
        site.updateJson = JSONObject().put("updateAvailable", true).put("versionCode", 5).put("versionName", "2.0")
            .put("releaseNotes", "Faster course sync.").put("apkUrl", apkUrl)
    }

    /**
     * shutdown swallows failures, so a connection that the app keeps alive can't fail the test.
     */
    @After fun stopSite() = site.shutdown()

    @Test
    fun startupDialogLaterKeepsStartupQuietButNotTheManualCheck() = runApp {
        awaitText("Update available: 2.0")
        onNodeWithText("Faster course sync.").assertExists()
        onNodeWithText("Later").performClick()
        onNodeWithText("Update available: 2.0").assertDoesNotExist()

        // Runs the start-up check again with fresh state holders. After Later it must leave show
        // false, while the drawer check below must still show the dialog.
        val info = mutableStateOf<AppUpdateManager.UpdateInfo?>(null)
        val show = mutableStateOf(false)
        runBlocking { runStartupUpdateCheck(app, info, show) }
        assertFalse(show.value)

        openDrawerEntry("Check for Updates")
        awaitText("Update available: 2.0")
    }

    @Test
    fun manualCheckWithNothingNewerSaysSo() {
        // This is set before runApp, so even the start-up check sees nothing newer.
        site.updateJson!!.put("versionCode", 0)
        runApp {
            openDrawerEntry("Check for Updates")
            awaitToast("You are using the latest version")
            onNodeWithText("Update available", substring = true).assertDoesNotExist()
        }
    }

    @Test
    fun headFallbackStoresTheApkHeadersThenSeesAChangedEtag() {
        // With no update.json the server answers 404, and the app is expected to fall back to a
        // HEAD of the APK. The new bytes at the second check give a new ETag, which must then
        // count as an update.
        site.updateJson = null
        runApp {
            openDrawerEntry("Check for Updates")
            awaitToast("You are using the latest version")
            site.apkBytes = "APK v2".toByteArray()
            openDrawerEntry("Check for Updates")
            awaitText("Update available: v1.1 Update")
        }
    }

    @Test
    fun updateNowDownloadsAndInstallsThroughTheFileProvider() = runApp { activity ->
        awaitText("Update available: 2.0")
        onNodeWithText("Update Now").performClick()
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        // The shadow does not hand back the download id, so the first id that has a request is
        // found by probing.
        val id = (0L..1000L).first { downloads.getRequest(it) != null }
        val request = shadowOf(downloads.getRequest(id))
        assertEquals(apkUrl, request.uri.toString())

        // The device's part: the file arrives and the download completes.
        val apk = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Acme2.0.apk")
        assertEquals(apk.toURI().path, request.destination.path)
        apk.writeBytes("APK v2".toByteArray())
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // Idling the main looper delivers the broadcast, so the app can react and start the
        // installer.
        shadowOf(Looper.getMainLooper()).idle()

        // Drains every started activity, since the install view need not be the first one.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        val install = started.first { it.action == Intent.ACTION_VIEW }
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content", install.data!!.scheme)
        // The data must be a content Uri under the packageName.provider authority, with read
        // permission granted, as the stub FileProvider builds it.
        assertEquals("${app.packageName}.provider", install.data!!.authority)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun openInBrowserViewsTheApkUrl() = runApp {
        awaitText("Update available: 2.0")
        onNodeWithText("Open in Browser").performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(apkUrl, intent.dataString)
    }
}
