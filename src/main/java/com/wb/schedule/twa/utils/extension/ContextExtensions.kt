/*
 * Permission checks on any Context. isCameraPermissionGranted applies the general check to CAMERA.
 */
package com.wb.schedule.twa.utils.extension

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

fun Context.isCameraPermissionGranted(): Boolean {
    return isPermissionGranted(Manifest.permission.CAMERA)
}

fun Context.isPermissionGranted(permission: String): Boolean {
    // This only reads the current grant and never prompts the user, so a false result needs a
    // separate request.
    return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}
