/*
 * Runs one remote update check, then either stores the result and raises the dialog flag, or shows
 * a toast saying no update exists.
 */
package com.example

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

suspend fun checkForUpdates(
    context: Context,
    isCheckingUpdate: MutableState<Boolean>,
    updateInfo: MutableState<AppUpdateManager.UpdateInfo?>,
    showUpdateDialog: MutableState<Boolean>
) {
    // The busy flag makes a call made while a check is running return at once, so a repeat tap
    // starts no second check.
    if (isCheckingUpdate.value) return
    isCheckingUpdate.value = true
    Toast.makeText(context, "Checking server for latest APK...", Toast.LENGTH_SHORT).show()
    val res = AppUpdateManager.checkRemoteUpdate(context, true)
    isCheckingUpdate.value = false
    if (res.isUpdateAvailable) {
        updateInfo.value = res
        showUpdateDialog.value = true
    } else {
        Toast.makeText(context, "You are using the latest version of Brightleaf app!", Toast.LENGTH_LONG).show()
    }
}
