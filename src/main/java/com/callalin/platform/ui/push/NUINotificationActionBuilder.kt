/*
 * Builds a notification button whose PendingIntent starts NUINotificationService, carrying the
 * message and the button info as parcelable extras. The request code is used both as the intent's
 * action and as the PendingIntent's request code.
 */
package com.callalin.platform.ui.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * A notification button: tapping it hands the message and the button to NUINotificationService,
 * which logs the click and runs the button's action.
 */
internal class NUINotificationActionBuilder {
    @Suppress("UNUSED_PARAMETER")
    fun build(
        context: Context,
        buttonInfo: NUINotificationButtonInfo,
        message: NUINotificationMessage,
        notificationId: Int,
        requestCode: Int,
    ): NotificationCompat.Action {
        val intent = Intent(context, NUINotificationService::class.java).apply {
            // PendingIntents are matched by action and request code, not by extras. A distinct
            // code per button keeps FLAG_UPDATE_CURRENT from replacing one button's extras with
            // another's.
            action = requestCode.toString()
            putExtra("NOTIFICATION_MESSAGE", message)
            putExtra("BUTTON_INFO", buttonInfo)
        }
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        // From Android 12 (S) on, a PendingIntent must declare its mutability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }
        val pendingIntent = PendingIntent.getService(context, requestCode, intent, flags)
        // An icon of 0 means the button shows only its name.
        return NotificationCompat.Action.Builder(0, buttonInfo.name, pendingIntent).build()
    }
}
