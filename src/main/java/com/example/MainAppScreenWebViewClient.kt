/*
 * Tracks page loading and main-frame errors in Compose state and decides which navigations stay
 * inside the WebView. Each page start sets loading and clears any earlier error, while a finish or
 * a main-frame failure clears loading. Links to the portal host load in place. Messaging, video,
 * social, phone and mail links are handed to other apps through an ACTION_VIEW intent.
 */
package com.example

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.compose.runtime.MutableState

class MainAppScreenWebViewClient(
    private val isPageLoading: MutableState<Boolean>,
    private val hasError: MutableState<Boolean>,
    private val context: Context
) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        isPageLoading.value = true
        hasError.value = false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        isPageLoading.value = false
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Failed subresources such as images or scripts are ignored, so one broken asset does not
        // flag the whole page.
        if (request?.isForMainFrame == true) {
            val errorCode = error?.errorCode ?: 0
            val description = error?.description?.toString() ?: ""
            // Code -3 or a description containing "abort" leaves the error flag unset; a null
            // error yields code 0 and an empty description, so it does set the flag.
            if (errorCode != -3 && !description.contains("abort", ignoreCase = true)) {
                hasError.value = true
            }
            isPageLoading.value = false
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val urlString = request?.url?.toString() ?: return false
        
        // The site's own pages stay inside the WebView
        if (urlString.startsWith("https://www.lms-portal.example") || urlString.startsWith("http://www.lms-portal.example")) {
            return false // Load in WebView
        }
        
        // External links -> Open in external native Android apps
        if (urlString.startsWith("whatsapp:") || urlString.contains("wa.me") || 
            urlString.startsWith("tg:") || urlString.contains("t.me") || 
            urlString.contains("youtube.com") || urlString.contains("youtu.be") || 
            urlString.contains("facebook.com") || urlString.startsWith("tel:") || 
            urlString.startsWith("mailto:")) {
            
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                // A missing handler app only shows a toast; the link still counts as handled, so
                // the WebView stays on the current page.
                Toast.makeText(context, "No app available to open this link.", Toast.LENGTH_SHORT).show()
            }
            return true // Tell WebView we handled this
        }
        
        // Everything else loads in the WebView
        return false
    }
}
