/*
 * Checks remotely for a newer app version and, when one exists, stores its details and raises the
 * update dialog flag. Any exception is logged at debug level and otherwise ignored, leaving both
 * states untouched.
 */
package com.example

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState

suspend fun runStartupUpdateCheck(
    context: Context,
    updateInfo: MutableState<AppUpdateManager.UpdateInfo?>,
    showUpdateDialog: MutableState<Boolean>
) {
    try {
        val result = AppUpdateManager.checkRemoteUpdate(context, false)
        if (result.isUpdateAvailable) {
            updateInfo.value = result
            showUpdateDialog.value = true
        }
    } catch (e: Exception) {
        Log.d("MainActivity", "Startup update check notice: ${e.message}")
    }
}
