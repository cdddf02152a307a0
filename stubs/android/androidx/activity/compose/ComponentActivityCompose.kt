// Stand-in for AndroidX's androidx.activity.compose.setContent (the AAR is not served here). An
// activity's content goes to ComposeHost: a sink that a caller installed (a UI test's setContent),
// or else a headless ImageComposeScene kept per activity, which can be rendered to a PNG.
@file:JvmName("ComponentActivityComposeStub")

package androidx.activity.compose

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import java.util.WeakHashMap

object ComposeHost {
    var sink: ((@Composable () -> Unit) -> Unit)? = null
    val scenes = WeakHashMap<Activity, ImageComposeScene>()

    fun show(activity: Activity, content: @Composable () -> Unit) {
        val installed = sink
        if (installed != null) {
            installed(content)
        } else {
            scenes.remove(activity)?.close()
            scenes[activity] = ImageComposeScene(412, 915, Density(1f), content = content)
        }
    }
}

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    ComposeHost.show(this) {
        CompositionLocalProvider(LocalContext provides this) { content() }
    }
}
