/*
 * Performs an automatic database sync after a one-second pause, but only while AdminDataManager
 * reports the first sync as not done. Success shows the course and category counts in a toast. A
 * failed result or a thrown exception is only logged, so startup carries on without telling the
 * user.
 */
package com.example

import android.content.Context
import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.delay

suspend fun runStartupSync(context: Context) {
    val isFirstSyncDone = AdminDataManager.isFirstSyncDone(context)
    if (!isFirstSyncDone) {
        Log.d("MainActivity", "First launch after installation: triggering automatic sync...")
        delay(1000)
        // Exceptions are caught here, so a failure inside syncDatabase cannot escape into the
        // caller's coroutine.
        try {
            val syncResult = MasteriyoClient.syncDatabase(context)
            when (syncResult) {
                is SyncResult.Success -> {
                    Toast.makeText(context, "Dynamic Sync complete! Retrieved ${syncResult.courseCount} courses & ${syncResult.categoryCount} categories.", Toast.LENGTH_LONG).show()
                }
                is SyncResult.Error -> {
                    Log.e("MainActivity", "Automatic startup sync failed: ${syncResult.message}")
                }
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Automatic startup sync exception", e)
        }
    }
}
