/*
 * Builds permission text for the user and handles notification permission. getRationaleMessage
 * turns a list of Android permission names into a localized message: a header naming the company,
 * then one bullet per known permission. The notification helpers check whether notifications are
 * allowed. On Android 13 and later they also request POST_NOTIFICATIONS through the given activity
 * and request code.
 */
package io.lorralor.android.util

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.CAMERA
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import io.lorralor.android.R

class PermissionUtil {
    companion object {
        /**
         * Returns null for a null or empty list. Any other list gives at least the header and a
         * blank line, even if no permission matches a bullet.
         */
        fun getRationaleMessage(context: Context, permissions: List<String>?): String? {
            return permissions?.takeIf { it.isNotEmpty() }?.let {
                val message = StringBuilder()
                message.append(
                    String.format(
                        context.getString(R.string.android_msg_company_need_permission),
                        context.getString(R.string.company)
                    )
                ).append("\n\n")

                val mutablePermissions = it.toMutableList()
                // Both storage permissions map to the same bullet, so one is dropped to avoid a
                // duplicate. For example, [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA]
                // yields one storage line followed by one camera line.
                if (it.contains(READ_EXTERNAL_STORAGE) && it.contains(WRITE_EXTERNAL_STORAGE))
                    mutablePermissions.remove(READ_EXTERNAL_STORAGE)

                // The microphone label depends on KotlinUtils.isNEXON(), and so does the storage
                // title below.
                val audioContent = if(KotlinUtils.isNEXON()) context.getString(R.string.common_text_nexon_audio_record) else context.getString(R.string.common_text_microphone)
                mutablePermissions.forEach { permission ->
                    val content = when (permission) {
                        BLUETOOTH_CONNECT -> String.format("• %s : %s\n", context.getString(R.string.common_text_bluetooth), context.getString(R.string.common_msg_android_permission_bluetooth_connect))
                        READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE ->
                            if (KotlinUtils.isNEXON()) String.format("• %s : %s\n", context.getString(R.string.common_text_nexon_storage_desc), context.getString(R.string.common_msg_android_permission_storage))
                            else String.format("• %s : %s\n", context.getString(R.string.common_text_storage), context.getString(R.string.common_msg_android_permission_storage))
                        ACCESS_COARSE_LOCATION -> String.format("• %s : %s\n", context.getString(R.string.common_text_location), context.getString(R.string.common_msg_android_permission_location))
                        CAMERA -> String.format("• %s : %s\n", context.getString(R.string.common_text_camera), context.getString(R.string.common_msg_android_permission_camera))
                        RECORD_AUDIO -> String.format("• %s : %s\n", audioContent, context.getString(R.string.common_msg_android_permission_audio))
                        else -> ""
                    }
                    message.append(content)
                }
                message.toString()
            }
        }

        /**
         * A null context counts as notifications disabled.
         */
        fun pushNotificationEnabled(context: Context?)
            = context?.let { NotificationManagerCompat.from(it).areNotificationsEnabled() } ?: false

        /**
         * Returns true when POST_NOTIFICATIONS is already granted. Below Android 13, or with a
         * null activity, it returns what pushNotificationEnabled reports, which is false for a
         * null activity.
         */
        fun acquireProperPushPermission(activity: Activity?, requestCode: Int)
            = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity != null) {
                if (ContextCompat.checkSelfPermission(activity, POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, arrayOf(POST_NOTIFICATIONS), requestCode)
                        // False here means a request is pending. The user's answer arrives in the
                        // activity's permission-result callback under requestCode, not through
                        // this return value.
                        false
                    } else true
                } else pushNotificationEnabled(activity)
    }
}
