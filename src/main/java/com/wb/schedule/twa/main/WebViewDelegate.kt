/*
 * Sets up the app's WebView and switches the splash logo, loading spinner and no-internet overlay
 * as page events arrive. confWebView applies the settings, installs the clients and the JavaScript
 * bridge, and only then loads the root URL, so the first page already has them. WbWebViewClient
 * reports back through this class's OnPageChangedDelegate methods. hasError links onError to
 * onPageFinished: it is cleared on each page start and set on error, so the overlay is hidden only
 * after a load that reported no error.
 */
package com.wb.schedule.twa.main

import android.os.Build
import android.view.View
import android.webkit.WebSettings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.wb.schedule.twa.BuildConfig
import com.wb.schedule.twa.R
import com.wb.schedule.twa.databinding.ActivityMainBinding
import com.wb.schedule.twa.filechooser.FileChooserDelegate
import com.wb.schedule.twa.filechooser.MediaChooserDelegate
import com.wb.schedule.twa.web.WbWebViewChromeClient
import com.wb.schedule.twa.web.WbWebViewClient
import com.wb.schedule.twa.web.WebMessageHandler

class WebViewDelegate (
    private val activity: AppCompatActivity,
    private val binding: ActivityMainBinding,
    private val webViewClientCallbackDelegate: WebViewClientCallbackDelegate
) : OnPageChangedDelegate {

    /**
     * Picks the staging or production start page from the build flag.
     */
    private val rootUrl: String
        get() = if (BuildConfig.STAGING_ENABLED) "https://staging.shearstudio.example/#/intro" else "https://schedule.shearstudio.example/#/intro"

    /**
     * Set by onError and cleared by onPageStarted, so it covers only the current load.
     */
    private var hasError = false

    private val mediaChooserDelegate = MediaChooserDelegate(activity)
    private val fileChooserDelegate = FileChooserDelegate(activity)

    fun confWebView () {
        binding.webview.apply {
            // settings
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            overScrollMode = View.OVER_SCROLL_NEVER

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                settings.isAlgorithmicDarkeningAllowed = false
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                settings.setForceDark(WebSettings.FORCE_DARK_OFF)
            }

            // clients
            webViewClient = WbWebViewClient(delegate = this@WebViewDelegate)
            webChromeClient = WbWebViewChromeClient(
                mediaChooserDelegate = mediaChooserDelegate,
                fileChooserDelegate = fileChooserDelegate
            )
            // Exposes WebMessageHandler to page JavaScript as the global androidApp, the route by
            // which the page reaches WebViewClientCallbackDelegate.
            addJavascriptInterface(
                WebMessageHandler(activity, webViewClientCallbackDelegate),
                "androidApp"
            )

            // visual
            setBackgroundColor(ContextCompat.getColor(activity, R.color.background))

            // load, once the settings, clients and bridge are in place
            loadUrl(rootUrl)
        }
    }

    override fun onPageStarted() {
        hasError = false
    }

    /**
     * When a load fails, onError shows the overlay and sets hasError, and this method then keeps
     * the overlay up while still showing the WebView, hiding the logo and stopping the refresh
     * spinner. A later successful reload hides the overlay.
     */
    override fun onPageFinished() {
        // show web
        if (hasError.not()) binding.noInternet.container.visibility = View.GONE
        binding.webview.visibility = View.VISIBLE
        // hide logo
        binding.logo.visibility = View.GONE
        // hide loading
        binding.containerSwipe.isRefreshing = false
    }

    override fun onError() {
        binding.noInternet.container.visibility = View.VISIBLE
        hasError = true
    }
}
