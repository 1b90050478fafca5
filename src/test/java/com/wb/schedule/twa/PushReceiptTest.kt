/*
 * Delivers FCM intents straight to the manifest's messaging service and reads back what it logs
 * under the tag wb. deliver first checks that the manifest resolves the messaging action to
 * InBarberFCM. It then creates that service and starts it with the given intent. Each test
 * compares the exact logged lines in order.
 */
package com.wb.schedule.twa

import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.wb.schedule.twa.notification.InBarberFCM
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * Messages and tokens delivered through the FCM stand-in to the messaging service of the manifest.
 */
@RunWith(RobolectricTestRunner::class)
class PushReceiptTest {

    /** Starts the service that the manifest declares for messaging events with the intent. */
    private fun deliver(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val messaging = Intent(FirebaseMessagingService.ACTION_MESSAGE).setPackage(app.packageName)
        // single fails if no service, or more than one, handles the action.
        val declared = app.packageManager.queryIntentServices(messaging, 0)
            .single().serviceInfo.name
        assertEquals(InBarberFCM::class.java.name, declared)
        // startCommand runs onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(InBarberFCM::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun aMessageIsLoggedWithItsSenderDataAndBody() {
        deliver(Intent(FirebaseMessagingService.ACTION_MESSAGE)
            .putExtra(RemoteMessage.EXTRA_FROM, "sender-42")
            .putExtra("appointment", "15")
            .putExtra(RemoteMessage.EXTRA_NOTIFICATION_BODY, "New booking at 10:00"))

        // Only DEBUG entries are compared, so lines at other levels under the tag are ignored; the
        // data extras print as a map, here {appointment=15}.
        assertEquals(
            listOf("From: sender-42", "Message data payload: {appointment=15}", "Short lived task is done.",
                "Message Notification Body: New booking at 10:00"),
            ShadowLog.getLogsForTag("wb").filter { it.type == Log.DEBUG }.map { it.msg })
    }

    @Test
    fun aNewTokenIsLogged() {
        deliver(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-9"))

        // Here every level is compared, so no other line may be logged under wb.
        assertEquals(listOf("Refreshed token: token-9", "sendRegistrationToServer: token-9"),
            ShadowLog.getLogsForTag("wb").map { it.msg })
    }
}
