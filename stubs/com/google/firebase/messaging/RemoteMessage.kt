// Stand-in for Firebase Cloud Messaging's message, which can't be had here. It reads a message from
// the extras of the intent that delivered it: EXTRA_FROM, EXTRA_NOTIFICATION_BODY, and every other
// string extra as the data payload.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val extras: Bundle?) {

    val from: String?
        get() = extras?.getString(EXTRA_FROM)

    /**
     * The real class also leaves out reserved keys such as those starting with google. or gcm.,
     * but this stub keeps every other string extra.
     */
    val data: Map<String, String>
        get() = extras?.keySet().orEmpty()
            .filter { it != EXTRA_FROM && it != EXTRA_NOTIFICATION_BODY }
            .mapNotNull { key -> extras?.getString(key)?.let { key to it } }
            .toMap()

    val notification: Notification?
        get() = extras?.getString(EXTRA_NOTIFICATION_BODY)?.let { Notification(it) }

    class Notification(val body: String?)

    companion object {
        const val EXTRA_FROM = "from"
        const val EXTRA_NOTIFICATION_BODY = "notification_body"
    }
}
