/*
 * Carries out the web page's native requests: token sync goes to PushNotificationDelegate, text
 * and image go to the system share sheet, and vibration goes to vibrateDevice. Image sharing
 * decodes the base64 and saves the bitmap to MediaStore on an IO coroutine, then opens the chooser
 * on the main thread. The MediaStore path is tried first, and the deprecated insertImage is used
 * when it yields no URI.
 */
package com.wb.schedule.twa.main

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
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
     * The token fetch and the permission prompt are independent, so each runs whether or not the
     * other succeeds.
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
        val shareIntent = Intent.createChooser(sendIntent, null)
        activity.startActivity(shareIntent)
    }

    override fun onShareImage(base64: String) {
        // Decoding and writing to MediaStore touch storage, so they run off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // An undecodable string ends the share silently, and so does any exception, which
                // the empty catch below absorbs.
                val bitmap = convertBase64ToBitmap(base64) ?: return@launch
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "image/jpeg"
                // getImageUri returns null when the write-permission grant throws or the insert
                // fails, and then insertImage saves the bitmap instead.
                intent.putExtra(Intent.EXTRA_STREAM, getImageUri(bitmap) ?: getImageUriLegacy(bitmap))

                // startActivity must run on the main thread.
                withContext(Dispatchers.Main) {
                    activity.startActivity(Intent.createChooser(intent, "Select"))
                }
            } catch (_: Exception) { }
        }
    }

    override fun onVibrate(ms: Int) {
        vibrateDevice(activity, ms)
    }

    fun getImageUriLegacy(bitmap: Bitmap): Uri {
        @Suppress("DEPRECATION")
        return Uri.parse(MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "Print screen Shear Studio (2)", null))
    }

    /**
     * Creates a JPEG entry in external images with title and description metadata, then writes the
     * bitmap into it at quality 100.
     */
    fun getImageUri(bitmap: Bitmap): Uri? {
        // Define the contentvalues object
        val contentValues = ContentValues()

        // Define metadata
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        contentValues.put(MediaStore.Images.Media.TITLE, "Print screen Shear Studio (1)")
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "Print screen Shear Studio (1)")

        // From Android 11 (R) it first grants the app's own package read and write access to the
        // images collection, and a SecurityException there returns null so the caller falls back
        // to insertImage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                activity.grantUriPermission(
                    activity.packageName,
                    collection,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            } catch (e: SecurityException) {
                Log.e("WebViewClientCallbackDelegate", "Permission not granted")
                e.printStackTrace()
                return null
            }
        }

        // Insert image to external storage for sharing
        val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

        // A null uri skips the write and is returned as is.
        if (uri != null) {
            // Open file output stream and write bitmap data to the image file
            activity.contentResolver.openOutputStream(uri)?.use { outputStream ->
                // Compress image to jpeg and set 100% quality in image file
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }
        }

        // Return image uri
        return uri
    }
}
