/*
 * A background IntentService that handles taps on notification buttons. It reads the message and
 * button from the intent extras and, for any defined action, sends the click log and then runs the
 * action through NUINotificationActionExecutor.
 */
package com.callalin.platform.ui.push

import android.app.IntentService
import android.content.Intent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotificationService(
    val name: String = "NXPNotificationService"
) : IntentService(name) {

    override fun onHandleIntent(intent: Intent?) {
        intent ?: return
        var buttonInfo: NUINotificationButtonInfo? = null
        var message: NUINotificationMessage? = null

        // A failure while reading the extras is logged and leaves the values null, so the check
        // below skips all work.
        try {
            message =
                intent.getParcelableExtra("NOTIFICATION_MESSAGE")
            buttonInfo = intent.getParcelableExtra("BUTTON_INFO")
        } catch (e: Exception) {
            ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${e.message}")
        }

        if (message != null && buttonInfo != null) {
            // NotDefined buttons are dropped before logging, so they send no click log either.
            if (buttonInfo.actionInfo.action == NUINotificationActionInfo.Action.NotDefined) {
                return
            }
            val actionExecutor = NUINotificationActionExecutor(applicationContext)
            actionExecutor.sendActionClickLog(message, buttonInfo)
            actionExecutor.handleAction(message, buttonInfo)
        }
    }
}
