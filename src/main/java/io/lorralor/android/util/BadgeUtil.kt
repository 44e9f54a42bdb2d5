package io.lorralor.android.util

import android.content.Context
import android.content.Intent

/** Shows the unread count on the launcher icon, through the badge broadcast that launchers read. */
object BadgeUtil {
    @JvmStatic
    fun setBadge(context: Context, count: Int) {
        // Without a launch activity there is no class name to send, so nothing is broadcast.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.className ?: return
        context.sendBroadcast(Intent("android.intent.action.BADGE_COUNT_UPDATE")
            .putExtra("badge_count", count)
            .putExtra("badge_count_package_name", context.packageName)
            .putExtra("badge_count_class_name", launcher))
    }
}
