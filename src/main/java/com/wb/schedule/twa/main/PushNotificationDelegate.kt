/*
 * Fetches the Firebase Cloud Messaging token, sends it to NotificationTokenService for the saved
 * chair ID when it differs from the stored token, and asks for the notification permission on
 * Android 13 and newer. confService must run before a fetched token reaches onTokenFetched, since
 * service is lateinit and is used there. The token is saved in SharedPrefsManager only after the
 * server call succeeds, so a failed upload is retried on the next fetch.
 */
package com.wb.schedule.twa.main

import android.Manifest
import android.app.Activity
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.wb.schedule.twa.BuildConfig
import com.wb.schedule.twa.api.service.NotificationTokenService
import com.wb.schedule.twa.model.SharedPrefsManager
import com.wb.schedule.twa.utils.extension.isPermissionGranted

class PushNotificationDelegate (private val context: Activity) {

    private lateinit var service: NotificationTokenService

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
     * versions count as granted.
     */
    private val isPushNotificationGranted: Boolean
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) true
        else context.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Runs in the Firebase completion listener, so service must already be set by confService.
     */
    private fun onTokenFetched (token: String) {
        // exit if token is same as previous
        if (SharedPrefsManager.fcmToken == token) return
        // request
        service.editChairTokens(
            chairId = SharedPrefsManager.chairId,
            tokens = listOf(token),
            onSuccess = {
                Log.d("wb", it.toString())
                // save
                SharedPrefsManager.saveFcmToken(token)
            },
            onError = { error, _ ->
                Log.e("wb", error.errorBody ?: "")
            }
        )
    }

    fun fetchPushToken () {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("wb", "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }
            // The result is passed through string interpolation, so a null result arrives as the
            // text "null", not as null.
            onTokenFetched("${task.result}")
        }
    }

    /**
     * Only starts the system permission prompt; the answer goes to the Activity's permission
     * result callback, not to this class.
     */
    fun confPushNotification () {
        if (!isPushNotificationGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(
                    context,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    1234
                )
            }
        }
    }


    fun confService () {
        service = NotificationTokenService(isStaging = BuildConfig.STAGING_ENABLED, true)
    }
}
