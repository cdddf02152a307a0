// Stand-in for AndroidX's androidx.activity.result types (the AAR is not served here): the result
// of a started activity, its callback and the launcher that ComponentActivity hands out.
package androidx.activity.result

import android.content.Intent

class ActivityResult(val resultCode: Int, val data: Intent?)

fun interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}

abstract class ActivityResultLauncher<I> {
    abstract fun launch(input: I)
}
