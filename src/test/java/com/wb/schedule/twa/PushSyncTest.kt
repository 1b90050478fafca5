/*
 * Drives the page's fcmSync bridge call on a started MainActivity and checks what reaches the
 * local HTTPS server, what gets saved and when the notification permission is requested. Before
 * each test, the server starts, the activity is built and the WebMessageHandler registered as the
 * androidApp JavaScript interface gets a chair id and bearer token, as the page would give them.
 * The sync helper calls fcmSync, runs the main looper's queued work, then waits for one recorded
 * request. The eventually helper polls for results that can land after the request is recorded,
 * such as the saved token or an error log. The class setup puts the server's certificate into a
 * PKCS12 trust store before any test runs.
 */
package com.wb.schedule.twa

import android.Manifest
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import com.google.firebase.messaging.FirebaseMessaging
import com.wb.schedule.twa.model.SharedPrefsManager
import com.wb.schedule.twa.web.WebMessageHandler
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.concurrent.TimeUnit

/**
 * androidApp.fcmSync() on a started MainActivity, against the production brand host. The host is
 * a MockWebServer on 127.0.0.1:443: surefire's hosts file maps the name here, and the JVM's trust
 * store holds the server's certificate.
 */
@RunWith(RobolectricTestRunner::class)
class PushSyncTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh server with an empty
     * response queue and a request count of zero.
     */
    private val server = MockWebServer()
    private lateinit var activity: MainActivity
    private lateinit var bridge: WebMessageHandler

    @Before
    fun start() {
        // The certificate names the brand host, so hostname checks pass; false means the server
        // does not act as a tunnelling proxy.
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        // Port 443 lets the app's https URL, with no explicit port, reach this server.
        server.start(InetAddress.getByName("127.0.0.1"), 443)
        // setup() runs create, start and resume, so the WebView and its JavaScript interface exist
        // before the lookup below.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        bridge = shadowOf(activity.requireViewById<WebView>(R.id.webview)).getJavascriptInterface("androidApp") as WebMessageHandler
        // The chair id ends up in the request path and the token in the Authorization header, as
        // the first test checks.
        bridge.setChairId("chair-9")
        bridge.setToken("user-token-1")
    }

    /**
     * Shutting down frees port 443 for the next test's start.
     */
    @After
    fun stop() = server.shutdown()

    @Test
    fun fcmSyncSendsTheTokenAndSavesItOnSuccess() {
        // The token Task is already complete, so result is read without waiting.
        val token = FirebaseMessaging.getInstance().token.result
        server.enqueue(MockResponse().setBody("{}"))

        val request = sync()!!
        assertEquals("PATCH", request.method)
        // HTTP/2 carries the host in :authority and HTTP/1.1 in Host, so either one is accepted.
        assertEquals("api.brand-one.example", request.getHeader(":authority") ?: request.getHeader("Host"))
        assertEquals("/ms_business/chairs/chair-9/notifications/tokens/", request.path)
        assertEquals("Bearer user-token-1", request.getHeader("Authorization"))
        assertEquals("{\"tokens\":[\"$token\"]}", request.body.readUtf8())
        // The save can land after the request is recorded, so it is polled rather than asserted at
        // once.
        eventually { SharedPrefsManager.fcmToken == token }
    }

    @Test
    fun anErrorSavesNothingAndAnUnchangedTokenSendsNothing() {
        // Responses are served in queue order: the first sync gets the 500 and the second gets the
        // 200.
        server.enqueue(MockResponse().setResponseCode(500).setBody("token rejected"))
        server.enqueue(MockResponse().setBody("{}"))

        sync()!!
        eventually { ShadowLog.getLogsForTag("wb").any { it.type == Log.ERROR && it.msg == "token rejected" } }
        // The failed sync leaves the stored token unset.
        assertEquals("", SharedPrefsManager.fcmToken)

        sync()!!
        eventually { SharedPrefsManager.fcmToken.isNotEmpty() }
        // With the token now saved and unchanged, a third sync should send nothing; a null after
        // 500 ms and a count of 2 show that none was sent.
        assertNull(sync(timeoutMs = 500))
        assertEquals(2, server.requestCount)
    }

    @Test
    fun fcmSyncAsksForNotificationsOnlyUntilGranted() {
        server.enqueue(MockResponse().setBody("{}"))
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        bridge.fcmSync()
        // A null last request means fcmSync did not prompt while the permission was granted.
        assertNull(shadowOf(activity).lastRequestedPermission)

        shadowOf(activity.application).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        bridge.fcmSync()
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions)
        // The request code the activity is expected to use for this prompt.
        assertEquals(1234, asked.requestCode)
    }

    /** Calls fcmSync as the page does and returns what reached the backend. */
    private fun sync(timeoutMs: Long = 5_000): RecordedRequest? {
        bridge.fcmSync()
        // Runs whatever fcmSync posted to the main thread before waiting on the server.
        shadowOf(Looper.getMainLooper()).idle()
        // Gives null if nothing arrives within the timeout.
        return server.takeRequest(timeoutMs, TimeUnit.MILLISECONDS)
    }

    /**
     * Checks every 20 ms for up to 5 s, then asserts one last time so a timeout fails the test.
     */
    private fun eventually(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    companion object {
        /**
         * Built once per class and shared by the server and the trust store.
         */
        private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("api.brand-one.example").build()

        @BeforeClass
        @JvmStatic
        fun trustTheBackend() {
            val store = File.createTempFile("backend-trust", ".p12").apply { deleteOnExit() }
            KeyStore.getInstance("PKCS12").apply {
                // Loading with null gives an empty store to add the entry to.
                load(null, null)
                setCertificateEntry("backend", certificate.certificate)
                store.outputStream().use { store(it, "changeit".toCharArray()) }
            }
            // Set in @BeforeClass so they are in place before the JVM builds its default SSL
            // context, which reads these properties only once.
            System.setProperty("javax.net.ssl.trustStore", store.path)
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }
    }
}
