package com.callalin.platform.ui.web

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import java.io.File

/**
 * Lets a page pick a file: asks for the camera, opens the system chooser (gallery, plus photo or
 * video capture) and hands the chosen file's URI to the listener.
 */
object NUIFileChooser {
    /**
     * Both codes must differ from any other request code handled through the same activity.
     */
    private const val REQUEST_CODE_PERMISSION = 10010
    private const val REQUEST_CODE_CHOOSER = 10011

    fun show(activity: Activity, permissionTitle: String?, acceptType: String?, listener: NUIFileChooserListener?) {
        NUIRuntimePermission.requestPermissionsWithoutExplanation(
            activity,
            arrayOf(Manifest.permission.CAMERA),
            REQUEST_CODE_PERMISSION,
            NUIFileChooserPermissionCallback(activity, listener, acceptType)
        )
    }

    /**
     * Null when the file cannot be created in the cache.
     */
    fun createPhotoFile(context: Context): Uri? = try {
        Uri.fromFile(File.createTempFile("nui_photo_", ".jpg", context.cacheDir))
    } catch (e: Exception) {
        null
    }

    /**
     * The chooser answers with the picked content; a capture answers with no data, and then the
     * photo's path is the result.
     */
    fun registerActivityResultCallback(filePath: String?, listener: NUIFileChooserListener?) {
        // Anything but RESULT_OK gives null. An OK without data gives filePath, which may itself
        // be null.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_CODE_CHOOSER) { _, resultCode, data ->
            val result = if (resultCode == Activity.RESULT_OK) data?.dataString ?: filePath else null
            listener?.onReceiveResult(result)
        }
    }
}
