/*
 * Answers a page's file input with the system content picker. showChooser keeps the page's
 * callback and builds a GET_CONTENT intent from the accepted types and the selection mode. It then
 * launches that intent inside a chooser. The registered result callback turns the result into uris
 * with pickedUris, answers the page, and clears the callback, so a later result cannot answer the
 * same input twice.
 */
package com.wb.schedule.twa.filechooser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.wb.schedule.twa.R
import com.wb.schedule.twa.utils.extension.containsFileResult

/**
 * Opens the system's picker for the page's accepted types and hands the picked uris back to the
 * page, or null on a cancel. Built before the activity starts, so its result launcher can register.
 */
class FileChooserDelegate(private val activity: AppCompatActivity) {

    /**
     * Held from showChooser until the result arrives; a second showChooser before then replaces
     * it, and the first callback is left unanswered.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private val pickerLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        filePathCallback?.onReceiveValue(result.pickedUris())
        filePathCallback = null
    }

    fun showChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        this.filePathCallback = filePathCallback
        val mimeTypes = fileChooserParams.acceptTypes.filter { it.isNotBlank() }.toTypedArray()
        val picker = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            if (mimeTypes.isNotEmpty()) putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, fileChooserParams.mode == FileChooserParams.MODE_OPEN_MULTIPLE)
        }
        pickerLauncher.launch(Intent.createChooser(picker, activity.getString(R.string.file_chooser_intent_title)))
        return true
    }
}

/**
 * The uris of a pick: one arrives in data, several in clipData. Null for a cancel or an empty result.
 */
internal fun ActivityResult.pickedUris(): Array<Uri>? {
    val intent = data
    // Any code other than RESULT_OK, a cancel included, gives null before the intent's contents
    // are read.
    if (resultCode != Activity.RESULT_OK || !intent.containsFileResult()) return null
    val clipData = intent?.clipData
    // clipData takes precedence: two picked items give a two-entry array in clip order; otherwise
    // a one-entry array of the data uri is returned.
    return if (clipData != null) Array(clipData.itemCount) { clipData.getItemAt(it).uri } else arrayOf(intent!!.data!!)
}
