/*
 * Registers a push token with the server, reports push receive and click events, and keeps a cache
 * that lets a repeat registration be skipped. A successful registerPush stores the push token,
 * locale, country, save time and a SHA-512 hash of the npToken. A failed one clears that cache.
 * hasCache checks the same five values against the current ones. Received pushes get a detailed
 * push log and then an ack when a pushId is present. Clicks are acked using ids read from the
 * notification bundle.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.util.NUILocaleManager
import kotlin.math.abs

class NUIPushServiceImplV2 : NUIPushService {

    companion object {
        private const val PUSH_ID = "pushId"
        /**
         * Bundle key for the message id sent with the click ack; a missing key yields an empty
         * string.
         */
        private const val MESSAGE_ID = "google.message_id"
    }

    /**
     * Locale and country are read once, when the instance is built, and are used both to save and
     * to check the cache.
     */
    private val locale = NUILocaleManager.getLocale().localeCode
    private val country = NUILocaleManager.getCountry().countryCode

    override fun registerPush(context: Context, pushToken: String, npToken: String?, npListener: ((NUIError) -> Unit)?) {
        NXPPush.registerPush(pushToken, npToken, object : NXPNetworkCallback<NXPEmptyResponse> {
            override fun onSuccess(response: NXPEmptyResponse) {
                // The cache is written only after the server confirms, so hasCache can only match
                // a registration that succeeded.
                savePushRegistrationConditionalValues(pushToken, npToken)
                // Success is reported as error code 0 with empty text.
                npListener?.invoke(NUIError(0, ""))
            }

            override fun onFailure(nxpError: NXPError) {
                ToyLog.d(Push.PUSH, "RegisterPush request was failed. \n${nxpError.toJsonString()}")
                // Only the DuplicatedToken code also deletes the instance id; every failure clears
                // the cache below.
                if (nxpError.errorCode == NUIPushErrorCode.DuplicatedToken.value) {
                    NUIFcmUtil.deleteInstanceId(true)
                }

                // With the cache cleared, the next hasCache returns false and registration runs
                // again.
                NXToyCommonPreferenceController.getInstance().removePushRegistrationConditionalValues()
                npListener?.invoke(NUIError(nxpError.errorCode, nxpError.errorText.orEmpty()))
            }
        })
    }

    override fun handlePushClickEvent(context: Context, bundle: Bundle) {
        val pushId = parsePushId(bundle)
        val messageId = parseMessageId(bundle)

        // The click ack needs a pushId; the message id may be empty.
        if (pushId.isNotEmpty()) {
            NXPPush.sendClickEventAck(pushId, messageId)
        }
    }

    override fun handlePushReceiveEvent(
        context: Context,
        message: NUINotificationMessage,
        activityDetectionInfo: NUIActivityDetectionLogInfo,
    ) {
        // The receive log is sent before the ack, even when pushId is missing.
        sendPushReceiveLog(message, activityDetectionInfo)

        val pushId = message.pushId
        if (!pushId.isNullOrEmpty()) {
            // 항상 명시적 sendAck. activity detection 결과는 pushlog에 isactivitydetection으로 기록된다.
            NXPPush.sendAck(message.asMap())
        }
    }

    override fun hasCache(context: Context, pushToken: String, currentNpToken: String?): Boolean {
        val cache = NXToyCommonPreferenceController.getInstance().pushRegistrationConditionalValues
        if (cache.isNotEmpty()) {
            try {
                val oldNpToken = cache["npToken"]
                // Only the hash of the npToken is stored, so hashes are compared. A null token is
                // hashed as an empty string, the same way it is saved.
                val currentNpTokenHashValue = NXCrypto.sha512(NXByteUtil.charArrayToBytes((currentNpToken ?: "").toCharArray()))
                // A missing timeStamp throws at !! and non-numeric text throws on parse. Both are
                // caught below and give false.
                val oldTimeStamp = cache["timeStamp"]!!.toLong()
                // Whole days by integer division: 23 hours gives 0 (still valid) and 25 hours
                // gives 1 (expired). abs also expires entries when the clock has moved back a day
                // or more.
                val diffDay = abs(System.currentTimeMillis() - oldTimeStamp) / (1000 * 60 * 60 * 24)

                // All five saved values must match for the registration to be skipped.
                return pushToken == cache["pushToken"]
                        && currentNpTokenHashValue == oldNpToken
                        && locale == cache["locale"]
                        && country == cache["country"]
                        && diffDay < 1
            } catch (e: Exception) {
                ToyLog.e(Push.PUSH, "hasCache exception occurred:$e")
            }
        }
        return false
    }

    private fun sendPushReceiveLog(message: NUINotificationMessage, activityDetectionInfo: NUIActivityDetectionLogInfo) {
        // Optional fields are added only when non-null and non-empty, so they are left out rather
        // than sent blank.
        val customParam = buildMap<String, Any?> {
            put("pushlogtype", "0")
            // Always present; a missing style gives the text "null".
            put("contenttype", message.styleInfo?.styleType?.type.toString())
            if (message.svcId?.isNotEmpty() == true) {
                put("toyserviceid", message.svcId)
            }
            if (message.pushId?.isNotEmpty() == true) {
                put("pushid", message.pushId)
            }
            if (message.metaString?.isNotEmpty() == true) {
                put("meta", message.metaString)
            }
            if (message.body?.isNotEmpty() == true) {
                put("body", message.body)
            }
            if (message.subject?.isNotEmpty() == true) {
                put("subject", message.subject)
            }
            if (message.bigContentText?.isNotEmpty() == true) {
                put("bigcontenttext", message.bigContentText)
            }
            if (message.bigContentTitle?.isNotEmpty() == true) {
                put("bigcontenttitle", message.bigContentTitle)
            }
            if (message.url?.isNotEmpty() == true) {
                put("contenturl", message.url)
            }
            if (message.sound?.isNotEmpty() == true) {
                put("push_sound", message.sound)
            }
            if (message.iconUrl?.isNotEmpty() == true) {
                put("iconurl", message.iconUrl)
            }
            if (message.console?.isNotEmpty() == true) {
                put("console", message.console)
            }
            if (message.bigPictureImageInfo?.imgUrl?.isNotEmpty() == true) {
                put("thumbnail", message.bigPictureImageInfo?.imgUrl)
            }
            // abgroup is sent as an Int, and only when isDigitsOnly returns true.
            if (message.abGroup?.isDigitsOnly() == true) {
                put("abgroup", message.abGroup?.toInt() ?: 0)
            }
            if (message.pushSourceType?.isNotEmpty() == true) {
                put("pushsourcetype", message.pushSourceType)
            }
            put("localpushflag", "0")

            // activityDetectionInfo의 client 내부 정보를 pushlog에 함께 쌓는다.
            put("isactivitydetection", if (activityDetectionInfo.isActivityDetection) 1 else 0)
            put("servertoclienttime", activityDetectionInfo.serverToClientTime)
            put("notificationtime", activityDetectionInfo.notificationTime)
            put("notificationactioninfo", activityDetectionInfo.actionInfo)
            put("ispushtimeout", if (activityDetectionInfo.isPushTimeout) 1 else 0)
        }
        val requestMap = message.asMap()
        // The custom log fields and the full message map go in one call; the second argument is
        // null.
        NXPPush.sendPushLog(customParam, null, requestMap)
    }

    private fun parsePushId(intent: Bundle?): String {
        // Returns an empty string for a null bundle or a missing key.
        return intent?.getString(PUSH_ID, "") ?: ""
    }

    private fun parseMessageId(intent: Bundle?): String {
        return intent?.getString(MESSAGE_ID, "") ?: ""
    }

    private fun savePushRegistrationConditionalValues(pushToken: String, npToken: String?) {
        val prefs = HashMap<String, String>()
        // Hashed the same way as in hasCache, so the stored and current values can be compared.
        val npTokenHashValue = NXCrypto.sha512(NXByteUtil.charArrayToBytes((npToken ?: "").toCharArray()))
        prefs["pushToken"] = pushToken
        prefs["locale"] = locale
        prefs["country"] = country
        // Save time in milliseconds, the base for the one-day expiry check.
        prefs["timeStamp"] = System.currentTimeMillis().toString()
        prefs["npToken"] = npTokenHashValue
        NXToyCommonPreferenceController.getInstance().pushRegistrationConditionalValues = prefs
    }
}
