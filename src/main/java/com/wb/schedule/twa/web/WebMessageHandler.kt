/*
 * Methods that page JavaScript can call once an instance is added to a WebView as a JavaScript
 * interface. Each call is logged under tag wb. It then either writes to SharedPrefsManager (chair
 * id, user token, scroll position, or a full clear on logout) or hands off to
 * WebViewClientCallback for FCM sync, sharing and vibration.
 */
package com.wb.schedule.twa.web

import android.util.Log
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import com.wb.schedule.twa.main.WebViewClientCallback
import com.wb.schedule.twa.model.SharedPrefsManager

/**
 * Класс является мостом между JavaScript'ом в веб-странице и кодом PWA
 */
class WebMessageHandler(
    private val context: AppCompatActivity,
    private val callback: WebViewClientCallback,
) {

    /**
     * WebView calls interface methods on its own background thread, not the main thread. Any
     * callback that touches UI must therefore switch threads itself.
     */
    @JavascriptInterface
    fun fcmSync() {
        Log.d("wb", "FCM_SYNC")
        callback.onNeedsFCMSync()
    }

    @JavascriptInterface
    fun logout() {
        // Removes every stored key, including the FCM token and scroll position, not just the user
        // token.
        SharedPrefsManager.clear()
        Log.d("wb", "LOGOUT")
    }

    @JavascriptInterface
    fun setChairId(chairId: String) {
        Log.d("wb", "setChairId")
        SharedPrefsManager.saveChairId(chairId)
    }

    @JavascriptInterface
    fun setToken(token: String) {
        Log.d("wb", "setToken")
        SharedPrefsManager.saveUserToken(token = token)
    }

    @JavascriptInterface
    fun onScrollChanged(y: Int) {
        Log.d("wb", "onScrollChanged")
        // Each call queues a separate preference write.
        SharedPrefsManager.saveScrollY(y = y)
    }

    @JavascriptInterface
    fun shareText(data: String) {
        Log.d("wb", "shareText")
        callback.onShareText(data = data)
    }

    @JavascriptInterface
    fun shareImage(base64: String) {
        Log.d("wb", "shareImage")
        // The Base64 string is passed on unchanged, with no decoding or checks here.
        callback.onShareImage(base64 = base64)
    }

    @JavascriptInterface
    fun vibrate(ms: Int) {
        Log.d("wb", "vibrate")
        callback.onVibrate(ms = ms)
    }
}
