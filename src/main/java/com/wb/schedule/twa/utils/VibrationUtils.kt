/*
 * Vibrates once for ms milliseconds at default strength, and does nothing when no Vibrator service
 * exists.
 */
package com.wb.schedule.twa.utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.content.ContextCompat

fun vibrateDevice(context: Context, ms: Int) {
    val vibrator = ContextCompat.getSystemService(context, Vibrator::class.java)
    // createOneShot rejects an ms of zero or less with IllegalArgumentException.
    vibrator?.vibrate(VibrationEffect.createOneShot(ms.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
}
