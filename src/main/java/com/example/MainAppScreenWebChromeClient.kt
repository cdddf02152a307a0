/*
 * Bridges WebView browser-chrome events into Compose state and the hosting activity. Load progress
 * goes straight into webProgress. File-picker requests park the page's callback on the activity
 * and launch the activity's fileChooserLauncher, which must later deliver the picked URIs through
 * that callback. Fullscreen views and their dismissal callback are held in two state holders, so
 * the screen can show the view and later restore the page.
 */
package com.example

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.runtime.MutableState

class MainAppScreenWebChromeClient(
    private val webProgress: MutableState<Int>,
    private val activity: MainActivity,
    private val fullscreenView: MutableState<View?>,
    private val customViewCallback: MutableState<WebChromeClient.CustomViewCallback?>
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        webProgress.value = newProgress
    }
    
    // Support standard web file select
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Answers any still-pending earlier chooser with null so that request is not left waiting
        // before the new callback replaces it.
        activity.filePathCallback?.onReceiveValue(null)
        activity.filePathCallback = filePathCallback
        
        // Falls back to a generic picker for any openable file type when WebView supplies no
        // parameters.
        val intent = fileChooserParams?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        
        return try {
            activity.fileChooserLauncher.launch(intent)
            true
        } catch (e: Exception) {
            // Clearing the stored callback and returning false tells WebView no chooser was
            // opened.
            activity.filePathCallback = null
            false
        }
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        fullscreenView.value = view
        customViewCallback.value = callback
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        fullscreenView.value = null
        // Notifies WebView so the page leaves fullscreen, then drops the callback so it is only
        // invoked once.
        customViewCallback.value?.onCustomViewHidden()
        customViewCallback.value = null
    }
}
