/*
 * Builds the body that posts push policy settings to /sdk/push/policy, with no path variables.
 * Service ID, npToken, device uuid and platform are read once, when the request is constructed.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager

class NXPPostPolicyRequest(val push: Map<String, Any>? = null, val kind: Map<String, Any>? = null): NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null

    override var requestValues: Map<String, Any>? = buildMap<String, Any> {
        put("svcID", NXPApplicationConfigManager.getInstance().serviceId)
        put("npToken", NXToySessionManager.getInstance().session.nptoken)
        put("udid", NXToyCommonPreferenceController.getInstance().uuid)
        put("platform", "1")
        // push and kind are added only when given, so passing null leaves the key out of the body
        // rather than sending a null.
        push?.let { nonNullValue ->
            put("push", nonNullValue)
        }
        kind?.let { nonNullValue ->
            put("kind", nonNullValue)
        }
    }

    override val path: String = "/sdk/push/policy"
}
