/*
 * Receives Firebase Cloud Messaging callbacks for incoming messages and token refreshes. Both
 * paths write their input to the log under tag wb. handleNow and sendRegistrationToServer add only
 * a further log line.
 */
package com.wb.schedule.twa.notification

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class InBarberFCM : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
            // Runs only when the data map has at least one entry, so a notification-only message
            // skips it.
            handleNow()
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

        sendRegistrationToServer(token)
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * The token is nullable here, though onNewToken always passes a non-null one.
     */
    private fun sendRegistrationToServer(token: String?) {
        Log.d(TAG, "sendRegistrationToServer: $token")
    }

    companion object {
        private const val TAG = "wb"
    }
}
