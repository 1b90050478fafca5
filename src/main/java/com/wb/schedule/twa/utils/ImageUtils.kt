/*
 * Turns a data URL such as data:image/png;base64,... into a Bitmap.
 */
package com.wb.schedule.twa.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

fun convertBase64ToBitmap(b64: String): Bitmap {
    // Input with no comma makes index 1 throw. Invalid Base64 makes decode throw
    // IllegalArgumentException.
    val imageAsBytes = Base64.decode(b64.split(",")[1].toByteArray(), Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
}
