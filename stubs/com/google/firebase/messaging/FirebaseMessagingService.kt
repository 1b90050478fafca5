// Stand-in for Firebase Cloud Messaging's service base class, which can't be had here. It delivers
// what the intents it is started with carry: ACTION_MESSAGE to onMessageReceived, ACTION_NEW_TOKEN
// (with EXTRA_TOKEN) to onNewToken. Both are sent to the service the manifest declares for
// ACTION_MESSAGE.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // This stub calls both callbacks on the main thread, unlike the real service, which
            // runs them on a background thread.
            ACTION_MESSAGE -> onMessageReceived(RemoteMessage(intent.extras))
            ACTION_NEW_TOKEN -> intent.getStringExtra(EXTRA_TOKEN)?.let { onNewToken(it) }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT"
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
        const val EXTRA_TOKEN = "token"
    }
}
