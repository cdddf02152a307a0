/*
 * Switches UI state to the web tab and starts loading the account page in the supplied WebView.
 */
package com.example

import androidx.compose.runtime.MutableState

fun loadAccountPage(webViewInstance: android.webkit.WebView, activeTab: MutableState<String>, showSplash: MutableState<Boolean>, hasError: MutableState<Boolean>, isPageLoading: MutableState<Boolean>) {
    activeTab.value = "OnlineWeb"
    showSplash.value = false
    hasError.value = false
    // Error is cleared and loading raised before loadUrl, so observers never pair the new load
    // with a stale error.
    isPageLoading.value = true
    webViewInstance.loadUrl("https://www.lms.example/account")
}
