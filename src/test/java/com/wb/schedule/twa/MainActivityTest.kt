/*
 * Checks the first state after a full start: App.context holds the running application, the root
 * URL is loaded with the bridge registered, and the status bar has its color. The splash logo
 * shows while the webview stays invisible and the no-internet panel is gone.
 */
package com.wb.schedule.twa

import android.view.View
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.wb.schedule.twa.app.App
import com.wb.schedule.twa.web.WebMessageHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startLoadsTheRootUrlWithTheBridgeBehindTheSplash() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView = activity.requireViewById<WebView>(R.id.webview)

        // setup creates the application first, so App.onCreate has already stored it.
        assertSame(RuntimeEnvironment.getApplication(), App.context)
        assertEquals("https://schedule.shearstudio.example/#/intro", shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).getJavascriptInterface("androidApp") is WebMessageHandler)
        assertEquals(ContextCompat.getColor(activity, R.color.status_bar_color), activity.window.statusBarColor)
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.logo).visibility)
        // INVISIBLE rather than GONE keeps the webview laid out while it loads behind the logo.
        assertEquals(View.INVISIBLE, webView.visibility)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.no_internet).visibility)
    }
}
