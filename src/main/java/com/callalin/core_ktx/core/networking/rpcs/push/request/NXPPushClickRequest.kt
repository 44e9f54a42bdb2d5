/*
 * Builds the body that reports a push click to /sdk/push/click, with no path variables. It sends
 * the service ID, uuid2 as udid, and the given pushID and messageId; the service key here is
 * svcID, not svcId.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController

class NXPPushClickRequest(val pushID: String, val messageId: String): NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null

    override var requestValues: Map<String, Any>? = mapOf(
        Pair("svcID", NXPApplicationConfigManager.getInstance().serviceId),
        Pair("pushID", pushID),
        Pair("udid", NXToyCommonPreferenceController.getInstance().uuid2),
        Pair("messageId", messageId)
    )

    override val path: String = "/sdk/push/click"
}
