// Stand-in for Firebase Cloud Messaging's client, which can't be had here (no Play services, no FCM
// server). It issues this install's token itself: a random one, made once per process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    /**
     * Unlike the real client, which keeps its token across restarts, this stub makes a new token
     * in every process.
     */
    private val issuedToken: String = UUID.randomUUID().toString()

    /**
     * The registration token of this install, as a completed Task.
     */
    val token: Task<String>
        get() = Tasks.forResult(issuedToken)

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
