/*
 * Sends a web page's file-input requests to one of two delegates, chosen by the accepted MIME
 * types. Accept lists that mention image or video go to mediaChooserDelegate, and all others go to
 * fileChooserDelegate. The delegate's Boolean is returned to WebView unchanged.
 */
package com.wb.schedule.twa.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.wb.schedule.twa.filechooser.FileChooserDelegate
import com.wb.schedule.twa.filechooser.MediaChooserDelegate
import com.wb.schedule.twa.utils.extension.isImageType
import com.wb.schedule.twa.utils.extension.isVideoType

internal class WbWebViewChromeClient (
    private val mediaChooserDelegate: MediaChooserDelegate,
    private val fileChooserDelegate: FileChooserDelegate
) : WebChromeClient() {


    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        return when {
            fileChooserParams.isImageType() -> mediaChooserDelegate.showChooser(filePathCallback, fileChooserParams)
            fileChooserParams.isVideoType() -> mediaChooserDelegate.showChooser(filePathCallback, fileChooserParams)
            else -> fileChooserDelegate.showChooser(filePathCallback, fileChooserParams)
        }
    }
}
