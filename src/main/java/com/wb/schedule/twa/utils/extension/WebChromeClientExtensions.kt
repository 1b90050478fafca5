package com.wb.schedule.twa.utils.extension

import android.webkit.WebChromeClient

fun WebChromeClient.FileChooserParams.isImageType(): Boolean {
    return acceptTypes.any { it.contains("image") }
}

fun WebChromeClient.FileChooserParams.isVideoType(): Boolean {
    return acceptTypes.any { it.contains("video") }
}
