package com.wb.schedule.twa.web

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Messages from the page come in through the WebView bridge and are handed to Kotlin collectors as
 * channel-name and message pairs.
 */
class AndroidJsonPostInterface(
    private val scope: CoroutineScope?,
    private val json: Json
) {

    // Uses the supplied scope, or an own one when none was given
    private val messageScope: CoroutineScope by lazy {
        scope ?: CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    // Messages posted from the page, paired with their channel name
    val messages: MutableSharedFlow<Pair<String, String>> by lazy { MutableSharedFlow() }

    /**
     * The page calls this from a WebView bridge thread. Launching a coroutine returns control to
     * the page right away.
     */
    @JavascriptInterface
    @Keep
    fun postMessage(channelName: String, message: String) = messageScope.launch(Dispatchers.IO) {
        // The flow has no replay or buffer, so a message is dropped when nothing collects. Emit
        // waits while a collector is busy.
        messages.emit(channelName to message)
    }

}
