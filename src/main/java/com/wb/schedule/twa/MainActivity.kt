/*
 * Hosts the app's web view screen. onCreate inflates the binding and passes it to the web view
 * delegate. It then wires swipe-to-refresh, the offline view's retry button and back navigation to
 * that same web view. Push setup runs before web view setup.
 */
package com.wb.schedule.twa

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.wb.schedule.twa.databinding.ActivityMainBinding
import com.wb.schedule.twa.main.PushNotificationDelegate
import com.wb.schedule.twa.main.WebViewClientCallbackDelegate
import com.wb.schedule.twa.main.WebViewDelegate
import com.wb.schedule.twa.model.SharedPrefsManager

class MainActivity: AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var webViewDelegate: WebViewDelegate

    /**
     * Built when the activity is constructed, before onCreate. It must stay above the next field,
     * which takes it as an argument.
     */
    private val pushNotificationDelegate = PushNotificationDelegate(this)
    private val webViewClientCallbackDelegate = WebViewClientCallbackDelegate(this, pushNotificationDelegate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_color)
        binding = ActivityMainBinding.inflate(layoutInflater)
        // Must come after inflate, because binding is lateinit and reading it earlier throws.
        webViewDelegate = WebViewDelegate(this, binding, webViewClientCallbackDelegate)
        setContentView(binding.root)
        confOnBackPressedDispatcher()
        confSwipe()
        confErrorView()
        pushNotificationDelegate.confService()
        webViewDelegate.confWebView()
    }

    private fun confSwipe() {
        with(binding) {
            containerSwipe.setOnRefreshListener {
                webview.reload()
            }
            // While the stored scrollY is above zero, this reports that the child can still scroll
            // up, so the pull-to-refresh gesture cannot start mid-page.
            containerSwipe.setOnChildScrollUpCallback { _, _ ->
                SharedPrefsManager.scrollY > 0
            }
        }
    }

    private fun confErrorView() {
        with(binding.noInternet) {
            btRefresh.setOnClickListener {
                binding.webview.reload()
            }
        }
    }

    private fun confOnBackPressedDispatcher() {
        // The callback is always enabled, so when the web view has no history the press is
        // consumed and the activity stays open.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webview.canGoBack()) {
                    binding.webview.goBack()
                }
            }
        })
    }
}
