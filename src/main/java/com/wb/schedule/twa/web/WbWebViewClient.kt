/*
 * Forwards the WebView's page lifecycle to OnPageChangedDelegate: every page start and finish, and
 * errors only when they hit the main frame's own load.
 */
package com.wb.schedule.twa.web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.wb.schedule.twa.main.OnPageChangedDelegate

/**
 * Hands page starts, page finishes and load errors of the main frame to the delegate.
 */
class WbWebViewClient(private val delegate: OnPageChangedDelegate) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        delegate.onPageStarted()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        delegate.onPageFinished()
    }

    /**
     * request is nullable here, and a null request counts as not the main frame, so such an error
     * is ignored.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // A failed sub-resource (an image, a script) leaves the page up.
        if (request?.isForMainFrame == true) delegate.onError()
    }
}
