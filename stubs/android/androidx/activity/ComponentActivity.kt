// Stand-in for AndroidX's androidx.activity.ComponentActivity (its AAR is not served here): only
// registerForActivityResult, dispatched through the framework's startActivityForResult and
// onActivityResult.
package androidx.activity

import android.content.Intent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

open class ComponentActivity : android.app.Activity() {
    private val resultHandlers = mutableMapOf<Int, (Int, Intent?) -> Unit>()

    /**
     * Registration works at any time here, while AndroidX throws once the activity has reached
     * STARTED.
     */
    fun <I, O> registerForActivityResult(
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>
    ): ActivityResultLauncher<I> {
        val requestCode = 0x1000 + resultHandlers.size
        resultHandlers[requestCode] = { resultCode, data -> callback.onActivityResult(contract.parseResult(resultCode, data)) }
        return object : ActivityResultLauncher<I>() {
            override fun launch(input: I) {
                startActivityForResult(contract.createIntent(this@ComponentActivity, input), requestCode)
            }
        }
    }

    @Deprecated("Results reach the registered callbacks")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val handler = resultHandlers[requestCode]
        if (handler != null) handler(resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
    }
}
