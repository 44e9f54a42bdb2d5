/*
 * Fetches the chat session named by a push notification's chatSessionId and passes the result to a
 * PushChatSessionListener for the activity.
 */
package io.lorralor.android.ui.main

import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmPushNotification

internal suspend fun handlePushChatSession (activity : MainActivity, pushObject : KmmPushNotification) {
    KmmParseCloud.getChatSessionWithObjectId (
        pushObject.chatSessionId,
        PushChatSessionListener (activity)
    )
}
