/*
 * Handles incoming push messages: the "data" entry is decoded into a KmmPushNotification, the
 * badge is updated, and pushes for another role or without a logged-in user are dropped. A
 * notification is built with a clear action and, for chat, an inline reply; in the background it
 * goes to the system tray, while in the foreground the top activity decides between nothing, a
 * toast or a popup. onMessageReceived fills the intent, pushObject and notificationTextSpanned
 * fields that the helpers then read. MyReceiver takes both actions' broadcasts, cancelling the
 * notification or sending the reply through KmmParseCloud.
 */
package io.lorralor.android.service

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.Spanned
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput

import com.google.common.collect.ImmutableMap
import com.google.firebase.messaging.RemoteMessage

import io.lorralor.android.App
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.model.User
import io.lorralor.android.ui.SplashActivity
import io.lorralor.android.ui.interview.video.MTKVideoInterviewActivity
import io.lorralor.android.ui.main.chat.room.ChatActivity
import io.lorralor.android.ui.webview.BasicWebViewActivity
import io.lorralor.android.util.BadgeUtil
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.Util
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmPushNotification
import io.lorralor.sharedmodule.model.PushNotificationType
import io.lorralor.sharedmodule.utils.KmmCommonUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

import kotlin.coroutines.CoroutineContext

import org.json.JSONException

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService(), CoroutineScope {
    // launch intent used by the notification and the popup
    var intent: Intent? = null

    // NOTE HTML-converted push notification text, used by toast and popup
    private var notificationTextSpanned: Spanned? = null

    /**
     * Returns early on a missing "data" entry, undecodable JSON, a role mismatch or no real user,
     * and in the foreground it shows a toast, a popup or nothing instead of posting the
     * notification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("FirebaseMsgService", "From: " + remoteMessage.from)

        // One id ties this message together: it is the notify id and the request code of the
        // reply, back-stack and clear PendingIntents, and MyReceiver gets it as an extra to cancel
        // the right notification.
        val notificationId = Util.createRandomIntegerWithLength(6)

        // push object converting
        // NOTE assigning a string to pushObject from data map, and then parsing JSON from the string
        pushObject = null
        if (!remoteMessage.data.isEmpty()) {
            try {
                // Without a "data" key the method ends here, before the badge is touched; an empty
                // data map instead skips decoding and leaves pushObject null.
                val pushDataString = remoteMessage.data["data"] ?: return
                // A malformed or mismatched push is dropped (decodeFromString throws an
                // IllegalArgumentException, SerializationException included).
                pushObject = KmmNetworkManager.json.decodeFromString<KmmPushNotification>(pushDataString)
            } catch (e: IllegalArgumentException) {
                return
            }
        }

        // Runs before the role and login checks, so pushes dropped below still set the badge; with
        // no decoded push the badge becomes 0.
        BadgeUtil.setBadge(applicationContext, pushObject?.getBadge() ?: 0)

        // Cleared so a previous message's launch intent never leaks into this one's popup or
        // notification.
        intent = null

        // App user doesn't match push type
        if (pushObject == null || !pushObject!!.roleMatched()) return

        // if not logged in, just return
        if (User.getCurrentUser() == null || User.getCurrentUser()?.isAnonymousUser() == true) return

        var pendingIntent: PendingIntent? = null
        // When true, the launch intent gets the fromNotification extra and is wrapped in a
        // back-stack PendingIntent below.
        var showAlertIntent = false

        var replyAction: NotificationCompat.Action? = null

        // Listed types open SplashActivity carrying the push serialized as JSON under
        // "pushObject"; any other type gets a clear-task SplashActivity intent with no push extra
        // and no back stack.
        when (pushObject?.pushType) {
            PushNotificationType.INTERVIEW, PushNotificationType.PROJECT,
            PushNotificationType.SURVEY, PushNotificationType.MOBILE_UX,
            PushNotificationType.ANNOUNCEMENT, PushNotificationType.SUSPEND,
            PushNotificationType.GIG, PushNotificationType.FORUM, PushNotificationType.CHAT -> {
                intent = Intent(this, SplashActivity::class.java)

                // converting for notification to handle
                pushObject?.let {
                    intent!!.putExtra("pushObject", KmmNetworkManager.json.encodeToString(it))
                }

                // NOTE creating reply action when push category is CHAT
                if (pushObject?.pushType == PushNotificationType.CHAT) {
                    // create action according to chat type
                    val replyLabel = resources.getString(R.string.common_text_reply)

                    // The key must match the one MyReceiver reads the typed text with.
                    val remoteInput: RemoteInput = RemoteInput.Builder(KEY_TEXT_REPLY).run {
                        setLabel(replyLabel)
                        build()
                    }

                    // The "cid" extra is what MyReceiver uses to tell a reply broadcast from a
                    // clear broadcast, which sends the same action without it.
                    val replyIntent = Intent(this, MyReceiver::class.java).apply {
                        putExtra("cid", pushObject?.chatSessionId)
                        // NOTE putting notification Id to get it through Broadcast
                        putExtra("notificationId", notificationId)
                        action = Intent.ACTION_SEND
                    }

                    // The notification id as request code gives each chat notification its own
                    // PendingIntent, so a newer push does not overwrite its extras.
                    // FLAG_MUTABLE is needed so the system can add the typed reply text.
                    val replyPendingIntent: PendingIntent =
                        PendingIntent.getBroadcast(
                            applicationContext,
                            notificationId,
                            replyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                        )
                    replyAction = NotificationCompat.Action.Builder(
                        R.drawable.mtk_app_ic_baseline_send_24, getString(R.string.common_text_reply), replyPendingIntent
                    ).addRemoteInput(remoteInput).build()
                }
                showAlertIntent = true
            }
            else -> {
                intent = Intent(this, SplashActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                // The request code is the current time in seconds cut to Int, e.g.
                // 1,234,567,890,123 ms becomes 1,234,567,890, which still fits below Int.MAX_VALUE
                // 2,147,483,647.
                pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().div(1000).toInt(), intent, PendingIntent.FLAG_IMMUTABLE)
            }
        }

        // creating pending intent
        if(showAlertIntent){
            intent?.putExtra("fromNotification", true)

            // creates back stack
            val backIntentStack = TaskStackBuilder.create(this)
            // Adds SplashActivity together with any parents declared for it in the manifest, so
            // Back from the opened screen walks that stack.
            backIntentStack.addNextIntentWithParentStack(intent)
            // The notification id as request code keeps each notification's back-stack
            // PendingIntent, and so its push, apart from a later push's.
            pendingIntent = backIntentStack.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT or  PendingIntent.FLAG_IMMUTABLE)
        }

        val channelId = getString(R.string.default_notification_channel_id)

        // clear action, cancels the notification through MyReceiver
        val myReceiver = Intent(this, MyReceiver::class.java).apply {
            action = Intent.ACTION_SEND
            // No "cid" extra here, so MyReceiver takes its cancel branch for this broadcast.
            putExtra("notificationId", notificationId)
        }

        // The notification id as request code, so no earlier push's PendingIntent with its older
        // extras is reused; being immutable, it never matches the mutable reply intent.
        val clearPendingIntent = PendingIntent.getBroadcast(this, notificationId, myReceiver, PendingIntent.FLAG_IMMUTABLE)

        // Only JSONException is caught, so other exceptions from building or posting propagate out
        // of onMessageReceived.
        try {
            // Util to convert html into spanned text
            notificationTextSpanned = HtmlUtil.getHTMLTextFromText(pushObject?.getAlert())
            // The vibration pattern 1, 1000 means wait 1 ms, then vibrate for 1000 ms; the clear
            // action is always the first action, with reply added after it for chat.
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setContentTitle(pushObject?.title)
                    .setContentText(notificationTextSpanned)
                    .setStyle(NotificationCompat.BigTextStyle()
                            .bigText(notificationTextSpanned))
                    .setAutoCancel(true)
                    .setNumber(pushObject?.getBadge() ?: 0)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVibrate(longArrayOf(1, 1000))
                    .addAction(R.drawable.mtk_app_ic_baseline_delete_24, getString(R.string.common_text_clear), clearPendingIntent)

            // when we have addtional action : reply
            if (replyAction != null) {
                notificationBuilder.addAction(replyAction)
            }

            // Picks one of two large and small icon pairs from the KotlinUtils check;
            // decodeResource loads the large icon as a full Bitmap on each message.
            if(KotlinUtils.isNEXON()){
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.nexon_ic_notifcation_icon_large))
                notificationBuilder.setSmallIcon(R.drawable.nexon_ic_notification_icon_small)
            } else {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_icon))
                notificationBuilder.setSmallIcon(R.drawable.ic_app_icon_small)
            }

            // Tapping the notification fires the back-stack or clear-task PendingIntent built
            // above.
            if (pendingIntent != null) {
                notificationBuilder.setContentIntent(pendingIntent)
            } else {
                notificationBuilder.build().run {
                    flags = flags or Notification.FLAG_AUTO_CANCEL
                }
            }

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later a notification needs a channel; creating one whose id
                // already exists keeps the importance and other settings the channel already has.
                val channel = NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
            }

            // to active the screen on
            // NOTE ACQUIRE_CAUSES_WAKEUP : Will turn on the screen immediatly.
            val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken; the lock is held
            // only until the release call right after.
            val wakeLock = powerManager?.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.PARTIAL_WAKE_LOCK, "lorralor:tag")
            wakeLock?.acquire()

            wakeLock?.release()

            // The system notification is posted only when isAppInBackground reports true; in the
            // foreground every path ends in nothing, a toast or a popup.
            if (!isAppInBackground(applicationContext)) {
                val app = application as App
                // Nothing at all is shown while a video interview is on top.
                if (app.topActivity is MTKVideoInterviewActivity) return
                if (app.topActivity is ChatActivity) {
                    // A push for the chat session already open is dropped; a push for another
                    // session falls through to the checks below.
                    if (ChatActivity._chatSessionId == pushObject?.chatSessionId ?: null) return
                }
                // If the top BaseActivity claims the push, only a toast is shown; otherwise the
                // popup-or-toast logic below runs.
                if (app.topActivity is BaseActivity) {
                    // NOTE calling BaseActivity::willHandlePushNotification()
                    if ((app.topActivity!! as BaseActivity).willHandlePushNotification(pushObject)) {
                        showToastMessage()
                        return
                    }
                }

                // With no tracked top activity, nothing is shown.
                app.topActivity?.let {
                    showProperNotificationView(it)
                }
            } else notificationManager.notify(notificationId, notificationBuilder.build())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // helper functions
    private fun showProperNotificationView(activity: Activity) {
        // A null launch intent gives only a toast, since the popup's confirm button starts that
        // intent; video interview and web view screens also get a toast instead of a popup.
        if (intent != null) {
            if (activity is MTKVideoInterviewActivity || activity is BasicWebViewActivity) {
                showToastMessage()
            } else showPopupMessage(activity)
        } else showToastMessage()
    }

    private fun showPopupMessage(activity: Activity) {
        // notificationTextSpanned must already be set by onMessageReceived; the confirm button
        // starts the stored launch intent from this activity, and outside taps dismiss the popup.
        MTKPopup().setBodyText(notificationTextSpanned!!)
                .setConfirmBlock {
                    activity.startActivity(intent)
                }
                .addCancelButtonText(null)
                .setDismissOnOutSideTap(true)
                .setConfirmButtonText(getString(R.string.common_text_open))
                .showWithContext(activity)
    }

    private fun showToastMessage() {
        // onMessageReceived runs off the main thread, so the toast is posted to the main looper.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            Toast.makeText(baseContext, notificationTextSpanned, Toast.LENGTH_LONG).show()
        }
    }

    // should check the app is in foreground to avoid toast message
    private fun isAppInBackground(context: Context): Boolean {
        // Returns false only when some process with IMPORTANCE_FOREGROUND lists this package; a
        // null process list counts as background.
        val activityManager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningProcesses = activityManager.runningAppProcesses
        var isInBackground = true
        runningProcesses?.let {
            for (processInfo in runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == context.packageName) {
                            isInBackground = false
                        }
                    }
                }
            }
        }
        return isInBackground
    }

    companion object {
        // key of the inline reply text
        private const val KEY_TEXT_REPLY = "key_text_reply"
    }

    /**
     * The current message's push; cleared for each message, so a message with an empty data map
     * never reuses the previous push.
     */
    private var pushObject: KmmPushNotification? = null

    /**
     * Receives both the clear and the reply action broadcasts and tells them apart by the "cid"
     * extra.
     */
    class MyReceiver: BroadcastReceiver(), CoroutineScope{
        // NOTE for handling action
        private fun getMessageText(intent: Intent): CharSequence? {
            // Null when the intent carries no remote-input results under KEY_TEXT_REPLY, as with
            // the clear action.
            return android.app.RemoteInput.getResultsFromIntent(intent)?.getCharSequence(KEY_TEXT_REPLY)
        }

        override fun onReceive(context: Context, intent: Intent) {
            val chatSessionId = intent.getStringExtra("cid")
            // A missing extra reads as 0, which the cancel branch below skips.
            val notificationId = intent.getIntExtra("notificationId", 0)

            if(chatSessionId != null){
                // A reply broadcast with no text does nothing and leaves the notification up.
                if (getMessageText(intent) != null) {
                    val text = getMessageText(intent).toString()
                    // Keeps the broadcast, and so the process, alive until the reply is sent.
                    val pendingResult = goAsync()
                    launch {
                        kotlin.runCatching {
                            // Posts the reply as a chat object with the current user's objectId, a
                            // token from Util.createRandomStringWithLength(10), the session id and
                            // the text; the notification is cancelled only if this call succeeds.
                            KmmParseCloud.createChatObject(ImmutableMap.of("id", User.getCurrentUser().objectId, "token", Util.createRandomStringWithLength(10),
                                "chatSession", chatSessionId, "text", text))

                            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            notificationManager.cancel(notificationId)
                        }.onFailure {
                            // On failure the error goes to the shared error callback and the
                            // notification stays.
                            KmmCommonUtil.invokeFirebaseErrorCallback(it)
                        }
                        // Reached after success or failure alike, because runCatching keeps
                        // exceptions from skipping it; this ends the goAsync broadcast.
                        pendingResult.finish()
                    }
                }
            } else {
                if(notificationId > 0) {
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(notificationId)
                }
            }
        }

        /**
         * Each access builds a fresh Job on the Default dispatcher, so launched coroutines share
         * no parent that could cancel them.
         */
        override val coroutineContext: CoroutineContext
            get() = Job() + Dispatchers.Default
    }

    /**
     * Same fresh-Job-per-access scope as MyReceiver's, here for the service.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.Default
}
