package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * The intents a push opens, and the extras NUIPush.onNewIntent reads back when the application
 * starts from a push: the message (for the launch log) and, for a remote push, the click event
 * (for the click ack).
 */
class NUINotificationIntentBuilder {

    /** The application's launcher activity, null when it has none. */
    fun getLaunchingIntent(context: Context): Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)

    /**
     * NUIPush.onNewIntent reads the message back from this bundle for the launch log.
     */
    fun setNotificationMessageBundleExtra(intent: Intent, message: NUINotificationMessage) {
        intent.putExtra("toy_notification_bundle_extra", Bundle().apply { putParcelable("NOTIFICATION_MESSAGE", message) })
    }

    /** A local push has no click to acknowledge. */
    fun setClickInformationBundleExtra(intent: Intent, message: NUINotificationMessage, isRemotePush: Boolean) {
        // Only remote pushes get the click bundle.
        if (!isRemotePush) return
        // A missing pushId or message id goes out as an empty string, never as null.
        intent.putExtra("toy_push_click_event_extra", Bundle().apply {
            putString("pushId", message.pushId.orEmpty())
            putString("google.message_id", message.asMap()["google.message_id"]?.toString().orEmpty())
        })
    }

    /** A video file ("file") opens in a video player, any other link in the browser. */
    fun getVideoIntent(context: Context, url: String, videoUrlType: String): Intent =
        if (videoUrlType == "file") Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
        else getOpenWebIntent(url)

    /**
     * No category is added, so any app that handles the link, including a custom scheme, may open
     * it.
     */
    fun getOpenAppIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /**
     * CATEGORY_BROWSABLE limits the match to activities that accept links opened from a browser.
     */
    fun getOpenWebIntent(url: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
}
