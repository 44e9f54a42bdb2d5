/*
 * Runs and logs whatever action is attached to a tapped notification button. handleAction chooses
 * by the button's action kind: the three link kinds start an activity from an intent built by
 * NUINotificationIntentBuilder, Upstream hands the button's URL and both objects as maps to
 * NXPPush.sendUpstream, and AppLaunch starts the app's launching intent with the message attached.
 * sendActionClickLog flattens the same message and button into a key/value map and sends it
 * through NXPPush.sendPushLog. The service calls sendActionClickLog first and handleAction second,
 * so the log is sent before any activity starts.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * Every activity is started from this context; because it need not be an Activity, each handler
 * adds FLAG_ACTIVITY_NEW_TASK before calling startActivity.
 */
class NUINotificationActionExecutor(val context: Context) {

    fun handleAction(message: NUINotificationMessage, buttonInfo: NUINotificationButtonInfo) {
        // NotDefined and any other unlisted action do nothing here, matching the early returns in
        // sendActionClickLog.
        when (buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.NotDefined -> {}
            NUINotificationActionInfo.Action.DeepLink -> handleDeepLinkAction(buttonInfo.actionInfo)
            NUINotificationActionInfo.Action.WebLink -> handleWebLinkAction(buttonInfo.actionInfo)
            NUINotificationActionInfo.Action.AppLink -> handleAppLinkAction(buttonInfo.actionInfo)
            NUINotificationActionInfo.Action.Upstream -> handleUpstreamAction(message, buttonInfo)
            NUINotificationActionInfo.Action.AppLaunch -> handleAppLaunchAction(message)
            else -> {}
        }
    }
    
    /**
     * Only message fields that are non-null and non-empty go into the map, so an absent field is
     * left out rather than logged as an empty string.
     */
    fun sendActionClickLog(
        message: NUINotificationMessage, buttonInfo: NUINotificationButtonInfo
    ) {
        // Values are Any? because most entries are strings, but abgroup is stored as an Int.
        val pushLogMap = mutableMapOf<String, Any?>()
        pushLogMap["pushlogtype"] = "1"
        if (!message.svcId.isNullOrEmpty()) {
            pushLogMap["toyserviceid"] = message.svcId
        }
        if (!message.pushId.isNullOrEmpty()) {
            pushLogMap["pushid"] = message.pushId
        }
        if (!message.metaString.isNullOrEmpty()) {
            pushLogMap["meta"] = message.metaString
        }
        if (!message.body.isNullOrEmpty()) {
            pushLogMap["body"] = message.body
        }
        if (!message.subject.isNullOrEmpty()) {
            pushLogMap["subject"] = message.subject
        }
        if (!message.bigContentText.isNullOrEmpty()) {
            pushLogMap["bigcontenttext"] = message.bigContentText
        }
        if (!message.bigContentTitle.isNullOrEmpty()) {
            pushLogMap["bigcontenttitle"] = message.bigContentTitle
        }
        if (!message.url.isNullOrEmpty()) {
            pushLogMap["contenturl"] = message.url
        }
        if (!message.sound.isNullOrEmpty()) {
            pushLogMap["push_sound"] = message.sound
        }
        if (!message.iconUrl.isNullOrEmpty()) {
            pushLogMap["iconurl"] = message.iconUrl
        }
        if (!message.console.isNullOrEmpty()) {
            pushLogMap["console"] = message.console
        }
        val imgUrl = message.bigPictureImageInfo?.imgUrl
        if (!imgUrl.isNullOrEmpty()) {
            pushLogMap["thumbnail"] = message.bigPictureImageInfo?.imgUrl
        }

        // abGroup is logged only if it is all digits and is converted to a number, so "07" is
        // logged as 7 and "A1" is left out.
        message.abGroup?.let {
            if (it.isDigitsOnly()) {
                pushLogMap["abgroup"] = it.toInt()
            }
        }

        // A string template renders null as the text "null", so a message without styleInfo or
        // styleType logs contenttype as "null", not omitting the key.
        pushLogMap["contenttype"] =
            "${message.styleInfo?.styleType?.type}"

        pushLogMap["pushactiontype"] =
            "${buttonInfo.actionInfo.action.value}"

        pushLogMap["actionname"] = buttonInfo.name
        pushLogMap["localpushflag"] = "0"
        pushLogMap["pushsourcetype"] = "toy"

        // The per-action keys below are added to this copy, and only the copy is sent.
        val pushActionLogMap = pushLogMap.toMutableMap()

        // NotDefined and unlisted actions return without sending any log.
        when (buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.NotDefined -> return
            NUINotificationActionInfo.Action.DeepLink -> {
                // Only DeepLink also logs the action's actionType, in addition to its URL.
                pushActionLogMap["actiontype"] =
                    buttonInfo.actionInfo.actionType.type
                pushActionLogMap["actionurl"] =
                    buttonInfo.actionInfo.url
                NXPPush.sendPushLog(pushActionLogMap, null, message.asMap())
            }

            NUINotificationActionInfo.Action.WebLink -> {
                pushActionLogMap["actionurl"] =
                    buttonInfo.actionInfo.url
                NXPPush.sendPushLog(pushActionLogMap, null, message.asMap())
            }

            NUINotificationActionInfo.Action.AppLink -> {
                pushActionLogMap["actionurl"] =
                    buttonInfo.actionInfo.url
                NXPPush.sendPushLog(pushActionLogMap, null, message.asMap())
            }

            NUINotificationActionInfo.Action.Upstream -> {
                pushActionLogMap["actionurl"] =
                    buttonInfo.actionInfo.url
                NXPPush.sendPushLog(pushActionLogMap, null, message.asMap())
            }

            // AppLaunch has no URL of its own, so it sends the common keys only.
            NUINotificationActionInfo.Action.AppLaunch -> {
                NXPPush.sendPushLog(pushActionLogMap, null, message.asMap())
            }

            else -> return
        }
    }

    /**
     * Does nothing if getLaunchingIntent returns null; otherwise the message and its click
     * information are put into the intent as bundle extras before the activity starts.
     */
    private fun handleAppLaunchAction(message: NUINotificationMessage) {
        val intent = NUINotificationIntentBuilder().getLaunchingIntent(context)

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            NUINotificationIntentBuilder().setNotificationMessageBundleExtra(intent, message)
            NUINotificationIntentBuilder().setClickInformationBundleExtra(
                intent, message, true
            )
            context.startActivity(intent)
        }
    }

    private fun handleDeepLinkAction(action: NUINotificationActionInfo) {
        val deepLinkIntent =
            NUINotificationIntentBuilder().getOpenAppIntent(action.url)
        deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(deepLinkIntent)
    }

    private fun handleWebLinkAction(action: NUINotificationActionInfo) {
        val browserIntent =
            NUINotificationIntentBuilder().getOpenWebIntent(action.url)
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(browserIntent)
    }

    /**
     * AppLink builds its intent the same way as DeepLink, through getOpenAppIntent with the
     * action's URL.
     */
    private fun handleAppLinkAction(action: NUINotificationActionInfo) {
        val openAppIntent =
            NUINotificationIntentBuilder().getOpenAppIntent(action.url)
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(openAppIntent)
    }

    /**
     * Starts no activity; the button's URL and the button and message maps are passed to
     * NXPPush.sendUpstream.
     */
    private fun handleUpstreamAction(
        message: NUINotificationMessage,
        buttonInfo: NUINotificationButtonInfo
    ) {
        NXPPush.sendUpstream(buttonInfo.actionInfo.url, buttonInfo.asMap(), message.asMap())
    }
}
