package com.wb.schedule.twa

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebView
import androidx.core.content.FileProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Page file inputs through the chrome client of a started MainActivity; each answer is seen through
 * the WebView's callback.
 */
@RunWith(RobolectricTestRunner::class)
class FileChooserTest {

    /**
     * Init blocks and property initializers run in declaration order, so the cache is cleared
     * before the activity below is started.
     */
    init {
        // FileProvider keeps each authority's roots in a static cache, and every test here has its
        // own cache directory: the roots of an earlier test would not hold this one's camera file.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Every test instance starts its own activity, and with it a new cache directory.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val webView = activity.requireViewById<WebView>(R.id.webview)
    /**
     * Null entries are kept, so a cancel shows up as a null answer.
     */
    private val answers = mutableListOf<Array<Uri>?>()
    private val callback = ValueCallback<Array<Uri>> { answers += it }
    /**
     * A fixed uri returned as the gallery pick; the tests only compare it and never open it.
     */
    private val picked = Uri.parse("content://media/external/images/media/7")

    @Test
    fun anImageInputGetsTheGalleryPick() {
        // With the permission already held, no request is made and the camera entry is offered at
        // once.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(showChooser("image/*"))

        val chooser = startedChooser()
        assertEquals("image/*", (chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!).type)
        // single fails unless exactly one initial intent, the camera capture, is offered.
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent::class.java)!!.single()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)

        // receiveResult is given the exact intent that was started, so the activity routes the
        // result to the launcher that started it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), answers.single())
    }

    @Test
    fun aDocumentInputGetsThePickedFile() {
        val document = Uri.parse("content://com.android.providers.downloads.documents/document/12")
        assertTrue(showChooser("application/pdf"))

        val chooser = startedChooser()
        val picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertArrayEquals(arrayOf("application/pdf"), picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(document))
        assertArrayEquals(arrayOf(document), answers.single())
    }

    @Test
    fun cancelsAndSeveralPicksAnswerOnce() {
        showChooser("application/pdf")
        shadowOf(activity).receiveResult(startedChooser(), Activity.RESULT_CANCELED, null)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        showChooser("image/*")
        // Even with the camera granted, a cancel answers null, because the camera uri is only used
        // on RESULT_OK.
        shadowOf(activity).receiveResult(startedChooser(), Activity.RESULT_CANCELED, null)
        assertEquals(listOf<Array<Uri>?>(null, null), answers)

        val second = Uri.parse("content://media/external/images/media/8")
        showChooser("image/*", FileChooserParams.MODE_OPEN_MULTIPLE)
        // Several picks arrive as clipData: newRawUri holds the first uri and addItem the second,
        // so the answer must keep that order.
        val several = Intent().apply { clipData = ClipData.newRawUri("", picked).apply { addItem(ClipData.Item(second)) } }
        val chooser = startedChooser()
        assertTrue(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, several)
        assertArrayEquals(arrayOf(picked, second), answers.last())
        // Three inputs, three answers: no input was answered twice.
        assertEquals(3, answers.size)
    }

    @Test
    fun theCameraIsOfferedOnlyOnceGrantedAndGivesItsFile() {
        showChooser("video/*")
        // Without the permission, showChooser asks for CAMERA before any chooser starts.
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        // The denial is delivered through the activity, which routes it to the permission
        // launcher.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(activity.getString(R.string.file_chooser_permission_denied), ShadowToast.getTextOfLatestToast())
        val withoutCamera = startedChooser()
        // A denial still opens the gallery, just with no camera entry.
        assertNull(withoutCamera.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent::class.java))
        // Cancelling this first chooser gives the first null answer.
        shadowOf(activity).receiveResult(withoutCamera, Activity.RESULT_CANCELED, null)

        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        showChooser("video/*")
        val chooser = startedChooser()
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent::class.java)!!.single()
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.action)
        val output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // The output uri uses the app's FileProvider authority, which is the package name plus
        // .provider.
        assertEquals("com.wb.schedule.twa.provider", output.authority)

        // The camera result carries no data intent, so the answer must be the output uri itself.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
        // Arrays are mapped to lists because lists compare by content.
        assertEquals(listOf(null, listOf(output)), answers.map { it?.toList() })
    }

    private fun showChooser(accept: String, mode: Int = FileChooserParams.MODE_OPEN): Boolean =
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, callback, object : FileChooserParams() {
            override fun getMode() = mode
            override fun getAcceptTypes() = arrayOf(accept)
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        })

    /**
     * nextStartedActivityForResult removes the entry it returns, so each call yields the next
     * chooser, and every chooser must carry the shared title.
     */
    private fun startedChooser(): Intent = shadowOf(activity).nextStartedActivityForResult.intent.also {
        assertEquals(Intent.ACTION_CHOOSER, it.action)
        assertEquals(activity.getString(R.string.file_chooser_intent_title), it.getCharSequenceExtra(Intent.EXTRA_TITLE))
    }
}
