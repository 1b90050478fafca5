/*
 * True when a result Intent holds a data Uri or clipData. Null gives false.
 */
package com.wb.schedule.twa.utils.extension

import android.content.Intent

fun Intent?.containsFileResult(): Boolean {
    return this?.data != null || this?.clipData != null
}
