/*
 * Lets survey screens pick an image or video from the gallery, upload it for the current question
 * and return the result through a stored callback. It also forwards runtime permission results to
 * a stored callback and opens a video file in an external viewer. showImagePicker saves the
 * question and callback before launching the picker, and onActivityResult reads both when the
 * picker returns. A second pick or permission request before the first finishes replaces the saved
 * callback. The upload runs in a coroutine scope on the main dispatcher.
 */
package io.lorralor.sdk.sectionsurvey.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.utils.KmmPermissionManger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class MTKBaseSurveyActivity : AppCompatActivity() {

    private var currentQuestion: KmmSurveyQuestion? = null
    /**
     * Defaults to a no-op, so onActivityResult can invoke it even when no picker callback was
     * given.
     */
    private var imagePickerCallBack: ((image: List<Map<String, Any>>?) -> Unit) = {}
    private var permissionCallBack: ((isAllow: Boolean) -> Unit)? = null
    private var scope: CoroutineScope =  CoroutineScope(Job() + Dispatchers.Main)

    fun requestPermission(requestCode: Int, permissions: Array<String>?, callBack: (isAllow: Boolean) -> Unit) {
        permissionCallBack = callBack
        ActivityCompat.requestPermissions(this, permissions!!, requestCode)
    }

    /**
     * The grant results go to KmmPermissionManger.handleDeniedPermissions, and its verdict is
     * passed to the callback saved by requestPermission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        with(KmmPermissionManger) {
            handleDeniedPermissions(arrayOf(*permissions), grantResults) {isAllow ->
                permissionCallBack?.invoke(isAllow)
            }
        }
    }

    // Request code 4998 is an image pick, 4999 a video pick
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed pick reports null to the caller.
        if (resultCode != Activity.RESULT_OK) {
            imagePickerCallBack(null)
            return
        }

        if (data == null || data.data == null) {
            imagePickerCallBack(null)
            return
        }
        val path = Util.getMediaPath(this, data.data!!) ?: return
        val mediaType =  when (requestCode) {
            4998 -> "image"
            4999 -> "video"
            else -> return
        }
        // Both helpers return a map that is read for its "exif" and "bitmap" entries. A missing
        // bitmap ends the pick with null.
        val res =  when (requestCode) {
            4998 -> Util.getImageBitmapAndData(this, data.data!!)
            else -> Util.getThumbnailAndData(this, data.data!!)
        }
        val exifInfo = res?.get("exif") as? Map<String, String> ?: mapOf()
        val thumbnail = (res?.get("bitmap")) as? Bitmap ?: run {
            imagePickerCallBack(null)
            return
        }
        // An image's size comes from the decoded bitmap. A video's size comes from the exif
        // "width" and "height" entries, and missing ones are dropped. So a video with only a width
        // of 1920 gives [1920].
        val thumbnailSize = when (requestCode) {
            4998 -> listOf(thumbnail.width, thumbnail.height)
            else ->  arrayListOf(exifInfo["width"]?.toInt(), exifInfo["height"]?.toInt()).filterNotNull()
        }
        scope.launch  {
            try {
                val appCode = KmmIdentityManager.getAppTestUserCode(this@MTKBaseSurveyActivity)
                val encStr = KmmUserCodeManager.getEncryptedUserCode(appCode)
                // One past the images already held for the question, so 2 stored images give an
                // upload count of 3.
                val uploadCount = (currentQuestion?.localImages?.size ?: 0) + 1
                val response = KmmSurveyDataManager.makeUserUploadImage(
                    currentQuestion?.objectId,
                    mediaType,
                    path,
                    thumbnailSize,
                    exifInfo,
                    uploadCount,
                    encStr) { current: Long, max: Long ->
                    Util.showUploadProgress(this@MTKBaseSurveyActivity, current, max)
                    println("progress : $current / $max")
                }
                // Called once the upload call returns, so the progress shown during the upload is
                // removed before the callback runs.
                Util.hideUploadProgress(this@MTKBaseSurveyActivity)
                // On success the callback gets a single map from the new object id to the
                // thumbnail. A null response gives null.
                imagePickerCallBack(if (response != null) listOf(mapOf(response.objectId!! to thumbnail)) else null)
            } catch (err: Throwable) {
                Util.hideUploadProgress(this@MTKBaseSurveyActivity)
                imagePickerCallBack(null)
            }
        }
    }

    /**
     * A media type other than "image" or "video" stores the question and callback but launches
     * nothing.
     */
    fun showImagePicker(question: KmmSurveyQuestion, mediaType: String, callBack: ((list: List<Map<String, Any>>?) -> Unit)?) {
        currentQuestion = question
        imagePickerCallBack = callBack ?: {}
        val intent = Intent(Intent.ACTION_PICK)

        if (mediaType == "video") {
            intent.data = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            startActivityForResult(intent, 4999)

        } else if (mediaType == "image") {
            intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            startActivityForResult(intent, 4998)
        }
    }

    fun playPreviewVideo(file: File?) {
        if (file != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            // The content URI comes from the FileProvider registered under the package name plus
            // ".provider". The viewer is granted read access to it.
            intent.setDataAndType(FileProvider.getUriForFile(this, "${applicationContext.packageName}.provider", file), "video/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        }
    }

    companion object {}
}
