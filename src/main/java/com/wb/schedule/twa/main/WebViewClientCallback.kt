package com.wb.schedule.twa.main

/**
 * Native actions the web page can ask the app to carry out.
 */
interface WebViewClientCallback {

    fun onNeedsFCMSync()
    fun onShareText (data: String)
    fun onShareImage (base64: String)
    fun onVibrate (ms: Int)
}
