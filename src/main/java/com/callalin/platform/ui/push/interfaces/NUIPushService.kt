package com.callalin.platform.ui.push.interfaces

import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * The push server's side of push: token registration and the receive and click events.
 */
interface NUIPushService {
    /**
     * npToken may be null. npListener gets the registration result.
     */
    fun registerPush(context: Context, pushToken: String, npToken: String?, npListener: ((NUIError) -> Unit)?)

    /**
     * bundle is the click event extra that NUINotificationIntentBuilder adds to remote pushes.
     */
    fun handlePushClickEvent(context: Context, bundle: Bundle)

    /**
     * activityDetectionInfo is logged with the receive event.
     */
    fun handlePushReceiveEvent(context: Context, message: NUINotificationMessage, activityDetectionInfo: NUIActivityDetectionLogInfo)

    /** Whether this token was registered for this user, locale and country within a day. */
    fun hasCache(context: Context, pushToken: String, currentNpToken: String?): Boolean
}
