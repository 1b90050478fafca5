/*
 * Checks how MainActivity's views react when the test calls the WebView client's callbacks and
 * dispatches touches itself. The field initializers give each test a freshly set-up activity,
 * because JUnit builds a new instance per test. The results checked are the visibility of the
 * WebView, logo and offline view, the spinner's state, and the shadow's reload and goBack counts.
 * pullDown sends a drag through the SwipeRefreshLayout, and whether it refreshes depends on the
 * scroll offset saved in SharedPrefsManager.
 */
package com.wb.schedule.twa

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.wb.schedule.twa.model.SharedPrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Page states, refresh and back on a started MainActivity; the WebView's client is driven as the
 * engine drives it.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenTest {

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val webView = activity.requireViewById<WebView>(R.id.webview)
    private val swipe = activity.requireViewById<SwipeRefreshLayout>(R.id.container_swipe)
    private val offline = activity.requireViewById<View>(R.id.no_internet)
    /**
     * This is the client the activity installed on its WebView.
     */
    private val client = shadowOf(webView).webViewClient
    private val url = "https://schedule.shearstudio.example/#/intro"

    @Test
    fun aCleanFinishShowsTheWebAndStopsTheSpinner() {
        // The spinner is turned on first, so the test can show that a clean finish turns it off.
        swipe.isRefreshing = true
        client.onPageStarted(webView, url, null)
        client.onPageFinished(webView, url)

        assertEquals(View.VISIBLE, webView.visibility)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.logo).visibility)
        assertFalse(swipe.isRefreshing)
        assertEquals(View.GONE, offline.visibility)
    }

    @Test
    fun aMainFrameErrorKeepsTheOfflineViewUntilTheNextCleanFinish() {
        client.onPageStarted(webView, url, null)
        // An error on a subresource, with mainFrame false, leaves the offline view hidden.
        client.onReceivedError(webView, mainFrameRequest("$url/logo.png", mainFrame = false), hostLookupError())
        assertEquals(View.GONE, offline.visibility)

        client.onReceivedError(webView, mainFrameRequest(url), hostLookupError())
        assertEquals(View.VISIBLE, offline.visibility)
        // The finish of the load that failed does not clear the offline view.
        client.onPageFinished(webView, url)
        assertEquals(View.VISIBLE, offline.visibility)

        // Only a new start followed by a clean finish hides it again.
        client.onPageStarted(webView, url, null)
        client.onPageFinished(webView, url)
        assertEquals(View.GONE, offline.visibility)
    }

    @Test
    fun theOfflineButtonAndAPullAtTheTopReload() {
        activity.requireViewById<View>(R.id.bt_refresh).performClick()
        assertEquals(1, shadowOf(webView).reloadInvocations)

        // No stored offset counts as scrolled (1), and so does a positive one: the page scrolls.
        pullDown()
        assertFalse(swipe.isRefreshing)
        SharedPrefsManager.saveScrollY(40)
        pullDown()
        assertFalse(swipe.isRefreshing)

        // An offset of zero counts as being at the top, so the pull begins a refresh.
        SharedPrefsManager.saveScrollY(0)
        pullDown()
        assertTrue(swipe.isRefreshing)
        // The spinner hands the refresh to the listener when its animation ends on a drawn frame,
        // which Robolectric does not draw: the registered listener is called as it would be.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Two reloads: one from the button and one from the refresh listener.
        assertEquals(2, shadowOf(webView).reloadInvocations)
    }

    @Test
    fun backGoesBackInHistoryOrDoesNothing() {
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)

        // When there is no history, back is consumed: nothing goes back and the activity keeps
        // running.
        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
    }

    /**
     * All events share one timestamp. A press near the top, a short move to get past touch slop
     * and a long move to 600 make a drag big enough to arm a refresh when the page counts as at
     * the top.
     */
    private fun pullDown() {
        val start = SystemClock.uptimeMillis()
        val x = swipe.width / 2f
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 600f,
            MotionEvent.ACTION_UP to 600f).forEach { (action, y) ->
            swipe.dispatchTouchEvent(MotionEvent.obtain(start, start, action, x, y, 0))
        }
    }
}
