/*
 * Drives one full start under Robolectric with native graphics, so views really draw into bitmaps.
 * The same activity is pictured twice: once after setup, and again after the client has been fed a
 * start, a main-frame host-lookup error and a finish, in that order. The request and error helpers
 * at the end are top-level, so other tests in the package can use them too.
 */
package com.wb.schedule.twa

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts App and MainActivity as the manifest declares them, writes a
 * PNG of the first screen, then one of the screen after the page load fails as it does with no
 * network (Robolectric's WebView loads nothing, so the start reports the outcome to the client as
 * the engine would). Left out of the test run (pom.xml).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView = activity.requireViewById<WebView>(R.id.webview)
        println("Loaded: " + shadowOf(webView).lastLoadedUrl)
        println("First screen: " + screenshot(activity, "first-screen"))

        val url = shadowOf(webView).lastLoadedUrl
        // The client registered on the WebView receives the calls below, so the screen reflects
        // whatever it does with them.
        val client: WebViewClient = shadowOf(webView).webViewClient
        client.onPageStarted(webView, url, null)
        // mainFrameRequest marks the request as main frame by default, which is what lets the
        // error count as a failed page load.
        client.onReceivedError(webView, mainFrameRequest(url), hostLookupError())
        client.onPageFinished(webView, url)
        println("Offline screen: " + screenshot(activity, "offline-screen"))
    }

    private fun screenshot(activity: MainActivity, name: String): String {
        // Idling the main looper runs the queued main-thread work first, so the drawing shows its
        // effects.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        // decorView has its laid-out size by now; a zero width or height would make createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The file goes under target relative to the working directory and overwrites an earlier
        // image of the same name.
        val file = File("target", "$name.png").absoluteFile
        // PNG is lossless, so the quality value of 100 has no effect on it.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }
}

/**
 * Only isForMainFrame varies; everything else describes a plain GET request with no redirect and
 * no user gesture.
 */
fun mainFrameRequest(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/**
 * ERROR_HOST_LOOKUP is the code WebView reports when a host name cannot be resolved, as happens
 * with no network.
 */
fun hostLookupError() = object : WebResourceError() {
    override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
    override fun getDescription(): CharSequence = "net::ERR_NAME_NOT_RESOLVED"
}
