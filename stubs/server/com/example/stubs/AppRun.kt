// The app's start command (README): runs MainActivity in Robolectric, the app's host here, with the
// LMS stand-in started and the app's settings pointed at it, lets the start-up work run, and
// writes the screen that the app shows to target/app-screen.png. Run it with
// `mvn test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false`.
package com.example.stubs

import android.content.Context
import android.os.Looper
import androidx.activity.compose.ComposeHost
import com.example.AdminDataManager
import com.example.MainActivity
import java.io.File
import org.jetbrains.skia.EncodedImageFormat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun run() {
        val lms = startLms(RuntimeEnvironment.getApplication())

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val scene = ComposeHost.scenes.getValue(activity)
        val start = System.nanoTime()
        repeat(30) {
            scene.render(System.nanoTime() - start)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        val png = scene.render(System.nanoTime() - start).encodeToData(EncodedImageFormat.PNG)!!.bytes
        File("target/app-screen.png").writeBytes(png)
        println("App screen written to target/app-screen.png (LMS stand-in at ${AdminDataManager.getApiBaseUrl(activity)})")
        lms.shutdown()
    }
}

// Starts the LMS stand-in and points the app's settings at it, as the start command and the tests do.
fun startLms(context: Context): LmsServer {
    val lms = LmsServer()
    val baseUrl = lms.start()
    AdminDataManager.setApiBaseUrl(context, baseUrl)
    AdminDataManager.setApiConsumerKey(context, lms.consumerKey)
    AdminDataManager.setApiConsumerSecret(context, lms.consumerSecret)
    AdminDataManager.getPrefs(context).edit().putString("jobs_api_base_url_v1", baseUrl).apply()
    return lms
}
