package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The SDK's push messaging service: FCM hands it each new token and each message. A message is
 * held back while user-activity detection delays pushes (NUIUserActivityDetection shows it
 * later); otherwise it is shown at once and its receive event is sent.
 */
open class NUIBaseFcmMessagingServiceImpl : FirebaseMessagingService() {

    companion object {
        private const val UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /**
         * Set from any thread and read when a push arrives.
         */
        @Volatile
        private var customPushIntent: Intent? = null

        /** The intent a tapped notification opens (a copy), null when none is set. */
        @JvmStatic
        fun getCustomPushIntent(): Intent? = customPushIntent?.let { Intent(it) }

        @JvmStatic
        fun setCustomPushIntent(intent: Intent?) {
            // Stores the intent itself. The getter hands out copies, so callers cannot change the
            // stored one.
            customPushIntent = intent
        }
    }

    override fun onNewToken(token: String) {
        // Each new token is registered at once, with no callback.
        NUIPush.getInstance().registerPush(applicationContext, token, null)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Copied into a mutable map so the message id can be added, since FCM keeps that id
        // outside data.
        val data = HashMap(remoteMessage.data)
        // Added only when FCM supplies a message id.
        remoteMessage.messageId?.let { data["google.message_id"] = it }
        val message = NUINotificationMessage(data)
        val bundle = Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }
        val logInfo = NUIActivityDetectionLogInfo(serverToClientTime = NXPDateUtil.changeHour(null, UTC_FORMAT, 0))

        val pushId = message.pushId
        // Only pushes with a numeric pushId can be held, because they are stored under it. All
        // others are shown at once.
        if (!pushId.isNullOrEmpty() && pushId.toIntOrNull() != null && NUIUserActivityDetection().isPushDelay(this)) {
            // Held until the user's activity changes, or until its timeout alarm fires.
            logInfo.isActivityDetection = true
            NUIUserActivitySharedPreference(this).putPushInfo(pushId, message, logInfo)
            NUIUserActivityDetection().notificationRestore(this)
            return
        }
        // true marks this as a remote push for the builder.
        notifyNotification(applicationContext, message, bundle, logInfo, true)
    }

    /**
     * Sends the receive event and shows the notification (its images are fetched off the main
     * thread). The bundle is the push's data as it arrived.
     */
    @Suppress("UNUSED_PARAMETER")
    fun notifyNotification(
        context: Context,
        message: NUINotificationMessage,
        bundle: Bundle,
        activityDetectionLogInfo: NUIActivityDetectionLogInfo,
        isRemotePush: Boolean,
    ): Job {
        // The receive event goes out before the notification is built, so it is sent even if
        // building fails.
        NUIPush.getInstance().onPushReceive(context, message, activityDetectionLogInfo)
        // Fills in the default launching intent on first use, and later pushes reuse it.
        if (customPushIntent == null) {
            customPushIntent = NUINotificationIntentBuilder().getLaunchingIntent(context)
        }
        // An app icon of 0 means none is set, so the message keeps its own icon.
        message.iconResource = context.applicationInfo.icon.takeIf { it != 0 } ?: message.iconResource
        // Taken on the calling thread, before the coroutine starts.
        val notificationId = NUINotificationSharedPreferenceUtils.getCurrentNotificationId(context)
        // Returns the Job so a caller can wait for the post. The scope itself is not kept.
        return CoroutineScope(Dispatchers.IO).launch {
            val builder = NUINotificationBuilder(context)
            val isBanner = message.styleInfo?.styleType == NUINotificationStyleInfo.StyleType.Banner
            // Banner-style pushes get their own group key (the package name plus the banner
            // keyword), so they are grouped apart from the others.
            builder.setGroup(context.packageName + if (isBanner) NUINotificationManager.NOTIFICATION_BANNER_KEYWORD else "")
            val notification = builder.build(context, message, isRemotePush, notificationId)
            NUINotificationManager.notify(context, notification, notificationId)
        }
    }
}
