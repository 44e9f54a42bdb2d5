/*
 * Handles the runtime permission result for a web page's file chooser, and once every permission
 * is granted, opens a system chooser that offers content picking plus camera or video capture
 * matched to the accept type. It is used as a three-argument function taking request code,
 * permissions and grant results. Each early exit reports null to the listener. Before launching,
 * it hands the pending photo path and the listener to NUIFileChooser, which is registered to
 * receive the chooser's result.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore

import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener

internal class NUIFileChooserPermissionCallback(
    private val activity: Activity,
    private val fileChooserListener: NUIFileChooserListener?,
    private val acceptType: String?
) : Function3<Int, Array<out String>, IntArray, Unit> {
    override fun invoke(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (activity.isFinishing) {
            fileChooserListener?.onReceiveResult(null)
            return // 액티비티가 종료된 경우 결과 없이 리턴
        }

        // An empty grant array means the permission request was interrupted, so it is treated as
        // no result.
        if (grantResults.isEmpty()) {
            fileChooserListener?.onReceiveResult(null)
            return;
        }

        if (!NUIRuntimePermission.isGrantsAllPermission(grantResults)) // fail
        { // 권한 체크 실패
            val permissionFailTextResId: Int =
                R.string.npres_runtime_permission_short_message_after_deny
            var permissionFailMessage =
                NUILocaleManager.getString(activity, permissionFailTextResId)

            // HPE 환경에서는 미지원 환경 안내 메시지 사용
            if (NXPGooglePlayGamesUtil.isHpePlatform(activity)) {
                permissionFailMessage = NUILocaleManager.getString(
                    activity,
                    R.string.npres_runtime_permission_not_supported_env
                )
            }
            NXToastUtil.show(activity, permissionFailMessage)
            fileChooserListener?.onReceiveResult(null)
            return
        } // fail

        ToyLog.dd("FileChooser acceptType: $acceptType")

        var validAcceptType = if (acceptType.isNullOrEmpty()) "*/*" else acceptType
        val takePictureIntents = ArrayList<Intent>()

        var filePath: String? = null
        // Matching is by substring on a possibly space-joined accept string. "image/png video/mp4"
        // adds both camera and video, while "application/pdf" adds neither and leaves only the
        // content picker.
        if (validAcceptType.contains("*/*") || validAcceptType.contains("image")) {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                val photoFile = NUIFileChooser.createPhotoFile(activity.applicationContext)
                // The photo intent is offered only when a target file was created; filePath stays
                // null otherwise, and also for video capture.
                if (photoFile != null) {
                    filePath = photoFile.toString()
                    takePictureIntent.putExtra("output", photoFile)
                    takePictureIntents.add(takePictureIntent)
                }
            }
        }

        if (validAcceptType.contains("*/*") || validAcceptType.contains("video")) {
            val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            if (takeVideoIntent.resolveActivity(activity.packageManager) != null) {
                takePictureIntents.add(takeVideoIntent)
            }
        }

        val intentList: Array<Intent> = takePictureIntents.toTypedArray()

        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
        galleryIntent.type = validAcceptType
        val fileChooserIntent = Intent(Intent.ACTION_CHOOSER)
        fileChooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent)
        // The capture intents appear as extra entries beside the content picker inside the
        // chooser.
        fileChooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList)
        // Registered before starting the activity so the chooser result, along with the photo
        // path, reaches the listener.
        NUIFileChooser.registerActivityResultCallback(filePath, fileChooserListener)
        activity.startActivityForResult(fileChooserIntent, 10011)
    }
}
