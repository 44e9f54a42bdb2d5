/*
 * Checks and requests Android runtime permissions and explains denied ones to the user. The media
 * and camera methods pick a permission set by API level and pass it to getPermissions, which
 * starts a request when anything is missing. The platform delivers the outcome to the Activity
 * later. handleDeniedPermissions turns that outcome into a popup: its body comes from
 * getRationalePermissionMessage and its confirm button opens this app's settings page. All
 * user-facing text is looked up by key through KmmStrings.
 */
package io.lorralor.sharedmodule.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.widget.SimplePopup

object KmmPermissionManger {

    /**
     * The extension below compiles to a method with the same JVM signature as this one, so this
     * plain Activity-parameter entry point needs a distinct JVM name to avoid a clash; Java
     * callers reach it as handleDeniedPermissionsOf.
     */
    @JvmName("handleDeniedPermissionsOf")
    fun handleDeniedPermissions(activity: Activity, permissions: Array<out String>, grantResults: IntArray, callback: ((Boolean) -> Unit)?) =
        activity.handleDeniedPermissions(permissions, grantResults, callback)

    /**
     * Expects permissions and grantResults as delivered to a permission result callback, paired by
     * index; an empty grantResults counts as all granted and yields true.
     */
    fun Activity.handleDeniedPermissions(permissions: Array<out String>, grantResults: IntArray, callback: ((Boolean) -> Unit)?) {
        if(grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            // show setting for permission
            val deniedPermissions = permissions.filterIndexed { index, _ -> grantResults[index] != PackageManager.PERMISSION_GRANTED}
            SimplePopup().apply {
                setBodyText(getRationalePermissionMessage(this@handleDeniedPermissions, deniedPermissions.toList()))
                // The confirm action routes the user to the app details screen, where the denied
                // permissions can be granted by hand.
                setConfirmBlock { sendUserToSettingAppDetail() }
                setConfirmButtonText(KmmStrings.get(this@handleDeniedPermissions, "common_text_go_to_set_permissions"))
            }.showWithContext(this@handleDeniedPermissions)

            // Reported right after the popup is shown, so the callback does not wait for the
            // user's choice in the popup or in settings.
            callback?.invoke(false)
        }
        else {
            callback?.invoke(true)
        }
    }

    /**
     * Targets this app through a data URI of the form package:<packageName>.
     */
    fun Activity.sendUserToSettingAppDetail() {
        Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also { intent ->
            val uri: Uri = Uri.fromParts("package", packageName, null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = uri
            startActivity(intent)
        }
    }

    /**
     * Names the app through EXTRA_APP_PACKAGE instead of a data URI.
     */
    fun Activity.sendUserToSettingNotifications() {
        val intent = Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        }
        startActivity(intent)
    }

    /**
     * Returns true when there is nothing to request: null context, null or empty permissions, or
     * every permission already granted. Otherwise it requests the whole array, not just the
     * missing entries, and returns false, which only means a request was started because the
     * outcome arrives asynchronously at the Activity. When a request is needed, context must be an
     * Activity or the cast throws, and a null requestCode falls back to a fixed default.
     */
    fun getPermissions(context: Context?, permissions: Array<String>?, requestCode: Int?): Boolean {
        if(context != null && !permissions.isNullOrEmpty()) {
            if (permissions.map { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
                    .any { !it }) {
                ActivityCompat.requestPermissions(context as Activity, permissions, requestCode ?: 99921)
                return false
            }
        }

        return true
    }

    fun getAllMediaUploadPermissions(context: Context?, requestCode: Int?): Boolean {
        // API 33 and up use the per-media read permissions; older releases use the legacy
        // read/write storage pair.
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissions =  arrayOf(
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES)

            this.getPermissions(context, permissions, requestCode)
        }
        else {
            val permissions =  arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)

            this.getPermissions(context, permissions, requestCode)
        }
    }

    fun getCameraAccessPermission(context: Context?, requestCode: Int?): Boolean {
        val cameraAccessPermission = Manifest.permission.CAMERA
        return this.getPermissions(context, arrayOf(cameraAccessPermission), requestCode)
    }

    /**
     * Same API split as above, but asks only for images on 33 and up.
     */
    fun getPhotoAccessPermission(context: Context?, requestCode: Int?): Boolean {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val photoAccessPermission = Manifest.permission.READ_MEDIA_IMAGES
            return this.getPermissions(context, arrayOf(photoAccessPermission), requestCode)
        }
        else {
            val photoAccessPermissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)

            return this.getPermissions(context, photoAccessPermissions, requestCode)
        }
    }

    /**
     * Asks only for videos on 33 and up; older releases request the same storage pair as photos.
     */
    fun getVideoAccessPermission(context: Context?, requestCode: Int?): Boolean {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val videoAccessPermission = Manifest.permission.READ_MEDIA_VIDEO
            return this.getPermissions(context, arrayOf(videoAccessPermission), requestCode)
        }
        else {
            val videoAccessPermissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)

            return this.getPermissions(context, videoAccessPermissions, requestCode)
        }
    }

    /**
     * Builds the popup body as a header with the app name, a blank line, then one "• label :
     * reason" line per known permission; null or empty input yields an empty string.
     */
    fun getRationalePermissionMessage(context: Context, permissions: List<String>?): String {
        val permissions = permissions?.takeIf { it.isNotEmpty() } ?: return ""

        val sb = StringBuilder()
        sb.append(String.format(KmmStrings.get(context, "android_msg_company_need_permission"), KmmIdentityManager.appNameString))
        sb.append("\n\n")

        // A copy is edited so the checks below still read the unchanged input. With both storage
        // permissions, READ is dropped and WRITE prints the single storage line, e.g. [CAMERA,
        // READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] gives one camera bullet and one storage
        // bullet.
        val permissionsMutableList = permissions.toMutableList()
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
            && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsMutableList.remove(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        // The media pair is collapsed only on API 33 and up; on older releases both READ_MEDIA
        // entries would each add an identical line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (permissions.contains(Manifest.permission.READ_MEDIA_VIDEO)
                && permissions.contains(Manifest.permission.READ_MEDIA_IMAGES)) {
                permissionsMutableList.remove(Manifest.permission.READ_MEDIA_VIDEO)
            }
        }

        val microphone = KmmStrings.get(context, "common_text_microphone")

        // Permissions without a matching case add an empty string, so they leave no trace in the
        // message.
        permissionsMutableList.forEach { permission ->
            val permissionMessage = when (permission) {
                Manifest.permission.BLUETOOTH_CONNECT -> {
                    String.format("• %s : %s\n",
                            KmmStrings.get(context, "common_text_bluetooth"),
                            KmmStrings.get(context, "common_msg_android_permission_bluetooth_connect"))
                }
                Manifest.permission.ACCESS_COARSE_LOCATION -> {
                    String.format("• %s : %s\n",
                        KmmStrings.get(context, "common_text_location"),
                        KmmStrings.get(context, "common_msg_android_permission_location"))
                }
                Manifest.permission.CAMERA -> {
                    String.format("• %s : %s\n",
                        KmmStrings.get(context, "common_text_camera"),
                        KmmStrings.get(context, "common_msg_android_permission_camera"))
                }
                Manifest.permission.RECORD_AUDIO -> {
                    String.format("• %s : %s\n",
                        microphone,
                        KmmStrings.get(context, "common_msg_android_permission_audio_recording"))
                }
                // The label key depends on a KmmIdentityManager check; the reason text is the same
                // in both branches.
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    if(KmmIdentityManager.isNexon()) {
                        String.format("• %s : %s\n",
                            KmmStrings.get(context, "common_text_nexon_storage_desc"),
                            KmmStrings.get(context, "common_msg_android_permission_storage"))
                    }
                    else {
                        String.format("• %s : %s\n",
                            KmmStrings.get(context, "common_text_storage"),
                            KmmStrings.get(context, "common_msg_android_permission_storage"))
                    }
                }
                // Reuses the label and reason keys of the first storage branch above.
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO -> {
                    String.format("• %s : %s\n",
                        KmmStrings.get(context, "common_text_nexon_storage_desc"),
                        KmmStrings.get(context, "common_msg_android_permission_storage"))
                }
                else -> ""
            }
            sb.append(permissionMessage)
        }

        return sb.toString()
    }


}
