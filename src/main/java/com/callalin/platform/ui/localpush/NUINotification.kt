package com.callalin.platform.ui.localpush

import android.app.NotificationManager
import android.content.Context
import com.callalin.platform.ui.push.NUINotificationBuilder
import com.callalin.platform.ui.push.NUINotificationManager
import com.callalin.platform.ui.push.NUINotificationSharedPreferenceUtils
import com.callalin.platform.ui.push.model.NUINotificationMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Notifications the host game posts itself: each is a push message's data as a JSON object,
 * shown at once the way a received push is shown, under the id the game gives it
 * ("notificationID", else the next free one), by which the game cancels it.
 */
class NUINotification {

    @JvmOverloads
    fun dispatch(context: Context, json: String?, isLocalPush: Boolean = false) {
        // A null or empty string posts nothing. Malformed JSON throws JSONException to the caller.
        if (json.isNullOrEmpty()) return
        notify(context, JSONObject(json), isLocalPush)
    }

    @JvmOverloads
    fun dispatchList(context: Context, json: String?, isLocalPush: Boolean = false) {
        if (json.isNullOrEmpty()) return
        // Each element must be an object, because getJSONObject throws on anything else.
        val list = JSONArray(json)
        for (i in 0 until list.length()) {
            notify(context, list.getJSONObject(i), isLocalPush)
        }
    }

    fun cancel(context: Context, notificationId: Int) {
        NUINotificationManager.cancel(context, notificationId)
    }

    fun cancel(context: Context, notificationIds: IntArray) {
        notificationIds.forEach { cancel(context, it) }
    }

    /**
     * Clears every notification of the app, not only the ones posted here.
     */
    fun cancelAll(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    private fun notify(context: Context, notification: JSONObject, isLocalPush: Boolean) {
        // Every value becomes a string, nested objects and arrays as their JSON text, since the
        // message takes a map of strings.
        val data = notification.keys().asSequence().associateWith { notification.get(it).toString() }
        // A missing or non-integer notificationID falls back to the stored current id. A game that
        // wants to cancel later must give its own id.
        val notificationId = data["notificationID"]?.toIntOrNull()
            ?: NUINotificationSharedPreferenceUtils.getCurrentNotificationId(context)
        val message = NUINotificationMessage(data, isLocalPush)
        // An app icon of 0 means none is set, so the message keeps its own icon.
        message.iconResource = context.applicationInfo.icon.takeIf { it != 0 } ?: message.iconResource
        // Building and posting run on the IO dispatcher, off the caller's thread. notify returns
        // before the notification appears, and the launched job is not kept.
        CoroutineScope(Dispatchers.IO).launch {
            NUINotificationManager.notify(context, NUINotificationBuilder(context).build(context, message, false, notificationId), notificationId)
        }
    }
}
