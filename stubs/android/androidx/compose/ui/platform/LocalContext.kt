// Stand-in for Android Compose's androidx.compose.ui.platform.LocalContext, which the desktop
// Compose artifacts lack. The activity host (androidx.activity.compose.setContent) provides it.
@file:JvmName("LocalContextStub")

package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
