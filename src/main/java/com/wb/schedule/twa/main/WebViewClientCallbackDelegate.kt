package com.wb.schedule.twa.main

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.wb.schedule.twa.utils.convertBase64ToBitmap
import com.wb.schedule.twa.utils.vibrateDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WebViewClientCallbackDelegate (
    val activity: AppCompatActivity,
    private val pushNotificationDelegate: PushNotificationDelegate)
    : WebViewClientCallback {

    /**
     * The token is fetched whether or not the permission prompt is later granted.
     */
    override fun onNeedsFCMSync() {
        pushNotificationDelegate.fetchPushToken()
        pushNotificationDelegate.confPushNotification()
    }

    override fun onShareText(data: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, data)
            type = "text/plain"
        }
        // A null title shows the system chooser without a custom heading.
        val shareIntent = Intent.createChooser(sendIntent, null)
        activity.startActivity(shareIntent)
    }

    override fun onShareImage(base64: String) {
        // Decoding and the MediaStore write run off the main thread. Only startActivity switches
        // back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // An undecodable string returns without sharing. Exceptions in this block are
                // caught, and the share is dropped.
                val bitmap = convertBase64ToBitmap(base64) ?: return@launch
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "image/jpeg"
                // Uses the legacy insert when the MediaStore path returns null.
                intent.putExtra(Intent.EXTRA_STREAM, getImageUri(bitmap) ?: getImageUriLegacy(bitmap))

                withContext(Dispatchers.Main) {
                    activity.startActivity(Intent.createChooser(intent, "Select"))
                }
            } catch (_: Exception) { }
        }
    }

    override fun onVibrate(ms: Int) {
        vibrateDevice(activity, ms)
    }
}
