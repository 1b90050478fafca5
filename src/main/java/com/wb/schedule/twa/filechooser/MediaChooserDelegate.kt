/*
 * Answers image and video inputs with a chooser around a gallery picker, and adds a camera capture
 * only while the camera permission is held. showChooser records the callback, the media kind and
 * the multiple-selection mode. It then either launches at once or first asks for the permission,
 * whose result launches with or without the camera. The chooser's result yields the picked uris if
 * there are any, else the camera's file uri when the result was OK, else null. Both the callback
 * and the pending camera uri are cleared after each answer.
 */
package com.wb.schedule.twa.filechooser

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.wb.schedule.twa.R
import com.wb.schedule.twa.utils.extension.isCameraPermissionGranted
import com.wb.schedule.twa.utils.extension.isImageType
import java.io.File

/**
 * For image and video inputs: offers the gallery for the accepted type and, once the camera
 * permission is granted, the camera (a photo for images, a video for videos). The picked uris, or
 * the camera's file, go back to the page; a cancel gives null. Built before the activity starts, so
 * its result launchers can register.
 */
class MediaChooserDelegate(private val activity: AppCompatActivity) {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var isImage = true
    private var allowMultiple = false
    /**
     * Set by cameraIntent before the chooser starts and cleared on every result, so a later
     * gallery pick or cancel never reports an old capture.
     */
    private var cameraUri: Uri? = null

    private val chooserLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val captured = cameraUri?.takeIf { result.resultCode == Activity.RESULT_OK }
        cameraUri = null
        filePathCallback?.onReceiveValue(result.pickedUris() ?: captured?.let { arrayOf(it) })
        filePathCallback = null
    }

    private val cameraPermissionLauncher = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (!granted) {
            Toast.makeText(activity, R.string.file_chooser_permission_denied, Toast.LENGTH_SHORT).show()
        }
        // A denial still opens the gallery, only without the camera entry.
        launchChooser(withCamera = granted)
    }

    fun showChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        this.filePathCallback = filePathCallback
        // Decides the gallery type, the capture action and the file extension together; false
        // means video throughout.
        isImage = fileChooserParams.isImageType()
        allowMultiple = fileChooserParams.mode == FileChooserParams.MODE_OPEN_MULTIPLE
        if (activity.isCameraPermissionGranted()) {
            launchChooser(withCamera = true)
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
        return true
    }

    private fun launchChooser(withCamera: Boolean) {
        val gallery = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = if (isImage) "image/*" else "video/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
        }
        val chooser = Intent.createChooser(gallery, activity.getString(R.string.file_chooser_intent_title))
        if (withCamera) {
            // Building the camera intent also creates its output file and sets cameraUri, so it
            // must happen before the chooser is launched.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent()))
        }
        chooserLauncher.launch(chooser)
    }

    /**
     * The camera writes into a new file of the cache's camera folder (xml/provider_paths), shared
     * through the FileProvider.
     */
    private fun cameraIntent(): Intent {
        // mkdirs does nothing when the folder already exists, and createTempFile adds a unique
        // part to the name, so each capture gets a new file.
        val folder = File(activity.cacheDir, "camera").apply { mkdirs() }
        val file = File.createTempFile("capture", if (isImage) ".jpg" else ".mp4", folder)
        // The authority is the package name plus .provider and has to match the FileProvider the
        // manifest declares, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.provider", file)
        cameraUri = uri
        // The grant flags let the camera app write into the content uri it receives and read it
        // back.
        return Intent(if (isImage) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
