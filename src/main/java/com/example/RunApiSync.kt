/*
 * Runs a database sync and reports the outcome to the user as a long toast. Both flags are cleared
 * as soon as the sync returns, whatever its result, so the syncing indicator and the config dialog
 * close together before the message appears.
 */
package com.example

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun runApiSync(
    context: Context,
    isLocalApiSyncing: MutableState<Boolean>,
    showLocalApiConfigDialog: MutableState<Boolean>
) {
    val syncRes = MasteriyoClient.syncDatabase(context)
    isLocalApiSyncing.value = false
    showLocalApiConfigDialog.value = false
    when (syncRes) {
        is SyncResult.Success -> {
            Toast.makeText(context, "LMS connection established successfully! Retrieved ${syncRes.courseCount} courses & ${syncRes.categoryCount} categories.", Toast.LENGTH_LONG).show()
        }
        is SyncResult.Error -> {
            Toast.makeText(context, "Saved, but connection handshake failed: ${syncRes.message}", Toast.LENGTH_LONG).show()
        }
    }
}
