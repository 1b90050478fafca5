/*
 * Checks the JavaScript bridge from the Kotlin side. Each test gets a fresh activity and calls the
 * registered interface object directly. It then inspects stored preferences, the swipe container,
 * started intents, the shared file's bytes or the shadow vibrator. Sharing an image runs off the
 * main thread, so those tests poll for the started chooser instead of reading it once. Most cases
 * loop over two inputs, so a value left over from the first call cannot satisfy the second.
 */
package com.wb.schedule.twa

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.util.Base64
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.wb.schedule.twa.model.SharedPrefsManager
import com.wb.schedule.twa.web.WebMessageHandler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import kotlin.math.abs

/**
 * The page's calls on the bridge object that a started MainActivity registered as androidApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BridgeTest {

    /**
     * JUnit creates a new instance for each test, so these fields give every test its own started
     * activity and bridge.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val webView = activity.requireViewById<WebView>(R.id.webview)
    /**
     * The cast fails if the object registered under androidApp is of another type.
     */
    private val bridge = shadowOf(webView).getJavascriptInterface("androidApp") as WebMessageHandler

    @Test
    fun storedValuesAreKeptAndTheScrollOffsetGatesThePull() {
        val swipe = activity.requireViewById<SwipeRefreshLayout>(R.id.container_swipe)
        // Offset 0 lets the pull begin; a nonzero offset such as 12 makes the container report the
        // page as scrolled, which blocks the refresh.
        bridge.onScrollChanged(0)
        assertFalse(swipe.canChildScrollUp())
        bridge.onScrollChanged(12)
        assertTrue(swipe.canChildScrollUp())

        // The user token's way into requests (BaseInterceptor) is checked by PushSyncTest.
        listOf("1", "2").forEach { n ->
            bridge.setToken("user-token-$n")
            bridge.setChairId("chair-$n")
            assertEquals("user-token-$n", SharedPrefsManager.userToken)
            assertEquals("chair-$n", SharedPrefsManager.chairId)
        }
    }

    @Test
    fun logoutClearsEveryStoredValue() {
        bridge.setToken("user-token")
        bridge.setChairId("chair-7")
        bridge.onScrollChanged(0)
        // The FCM token is saved directly, not through the bridge, yet logout must clear it as
        // well.
        SharedPrefsManager.saveFcmToken("fcm-token")

        bridge.logout()

        assertEquals("", SharedPrefsManager.userToken)
        assertEquals("", SharedPrefsManager.chairId)
        assertEquals("", SharedPrefsManager.fcmToken)
        // scrollY ends at 1 here, not at the 0 set above.
        assertEquals(1, SharedPrefsManager.scrollY)
    }

    @Test
    fun shareTextStartsTheChooserAroundThePlainText() {
        listOf("Booked for 10:00", "See you soon").forEach { text ->
            bridge.shareText(text)
            // nextStartedActivity removes the intent it returns, so each round sees only its own
            // share.
            val send = sharedIntent(shadowOf(activity).nextStartedActivity)
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals("text/plain", send.type)
            assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT))
        }
    }

    @Test
    fun shareImageStoresAJpegAndSharesItsUri() {
        listOf(Color.RED to 8, Color.BLUE to 5).forEach { (color, size) ->
            val png = ByteArrayOutputStream().also {
                // A solid square of known color and size, so the width and the center pixel can be
                // checked after the JPEG round trip; size 8 gives center (4, 4).
                Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()
            // The PNG reaches the bridge as a base64 data URL; NO_WRAP keeps it on one line.
            bridge.shareImage("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP))

            val chooser = awaitStartedActivity()!!
            assertEquals("Select", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
            val send = sharedIntent(chooser)
            assertEquals("image/jpeg", send.type)
            // EXTRA_STREAM has to be a uri the activity's own resolver can open, which shows the
            // file was actually written.
            val stored = activity.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!)!!
                .use { it.readBytes() }
            // 0xFF 0xD8 opens every JPEG stream, so PNG bytes passed through unchanged would fail
            // here.
            assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), stored.copyOf(2))
            val image = BitmapFactory.decodeByteArray(stored, 0, stored.size)
            // An equal width shows the image was re-encoded without scaling.
            assertEquals(size, image.width)
            val pixel = image.getPixel(size / 2, size / 2)
            // JPEG is lossy: each channel comes back within a few steps.
            listOf(Color::red, Color::green, Color::blue).forEach { channel ->
                assertTrue(abs(channel(pixel) - channel(color)) < 8)
            }
        }
    }

    @Test
    fun anUndecodableImageSharesNothing() {
        // Two malformed inputs, one with the data URL prefix and one without; neither may start a
        // chooser.
        bridge.shareImage("data:image/png;base64,bm90IGFuIGltYWdl")
        bridge.shareImage("no data url at all")
        // 500 ms gives the background work time to finish; a chooser started within that window
        // fails the test.
        assertNull(awaitStartedActivity(timeoutMs = 500))
    }

    @Test
    fun vibrateVibratesForTheGivenTime() {
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        listOf(120, 300).forEach { ms ->
            bridge.vibrate(ms)
            assertTrue(vibrator.isVibrating)
            // The shadow keeps the last duration, so the second round's 300 shows it did not stay
            // at 120.
            assertEquals(ms.toLong(), vibrator.milliseconds)
        }
    }

    private fun sharedIntent(chooser: Intent): Intent {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    /** The share runs off the main thread and starts the chooser back on it. */
    private fun awaitStartedActivity(timeoutMs: Long = 5_000): Intent? {
        // Polls every 20 ms until the deadline, running the main looper each time so a posted
        // startActivity can take place.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
