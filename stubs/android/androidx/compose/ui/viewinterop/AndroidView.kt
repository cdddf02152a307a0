// Stand-in for Android Compose's androidx.compose.ui.viewinterop.AndroidView: a View can't be drawn
// here, so the view is created once through its factory with the screen's Context, update runs on
// it, and a plain placeholder naming the view is shown in its place. The placeholder's semantics
// hold the view under HeldView, so a test finds it as findViewById would on a device.
@file:JvmName("AndroidViewStub")

package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.semantics

val HeldView = SemanticsPropertyKey<View>("HeldView")

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, update: (T) -> Unit = {}) {
    val context = LocalContext.current
    val view = remember { factory(context) }
    SideEffect { update(view) }
    Box(modifier = modifier.background(Color(0xFFE0E0E0)).semantics { this[HeldView] = view }, contentAlignment = Alignment.Center) {
        Text(view.javaClass.simpleName, color = Color.DarkGray)
    }
}
