/*
 * Builds the body for a push acknowledgement sent to /sdk/push/ack. The service ID and uuid2 go in
 * first, then each postBody entry is added by rules chosen per key.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.extensions.isDigitsOnly

class NXPPushAckRequest(val postBody: Map<String, Any?>): NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null

    override val requestValues: Map<String, Any> = buildMap<String, Any> {
        put("svcId", NXPApplicationConfigManager.getInstance().serviceId)
        put("udid", NXToyCommonPreferenceController.getInstance().uuid2)
        postBody.forEach { (key, value) ->
            when {
                // abGroup is stored as text, with "0" replacing an empty string; a null value
                // becomes the text "null" through toString.
                key == "abGroup" -> {
                    this[key] = value.toString().run {
                        if (isNotEmpty()) this else null
                    } ?: "0"
                }
                // utc becomes an Int only when its text is all digits, so "1700000000" gives
                // 1700000000. Any other utc falls to the else branch and is kept as given. A digit
                // string beyond Int range throws from toInt.
                key == "utc" && value?.toString().run { this != null && isDigitsOnly() } -> {
                    this[key] = value.toString().toInt()
                }
                else -> {
                    // Other keys are kept only when the value is non-null and non-empty as text;
                    // keys from postBody can overwrite svcId and udid.
                    if (!(value == null || value.toString().isEmpty())) {
                        this[key] = value
                    }
                }
            }
        }
    }

    override val path: String = "/sdk/push/ack"
}
