/*
 * Reads and writes the user's push policy through NXPPush's policy calls, turning the server's
 * maps into NUIPushPolicies and back. getPolicy sorts each entry of the response's push map by
 * key. setPolicy flattens the policies into a push map of key to enabled and a kind map of key to
 * name. Both answer through the listener, with error code 0 and empty text on success.
 */
package com.callalin.platform.ui.push

import android.content.Context
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.push.response.NXPPushPolicyResponse
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushSetting
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The push policy through the push server's policy RPCs.
 */
class NUIPushSettingImplV2 : NUIPushSetting {

    override fun getPolicy(context: Context, listener: ((NUIError, NUIPushPolicies) -> Unit)?) {
        NXPPush.getPolicy(NUILocaleManager.getLocale().localeCode, object : NXPNetworkCallback<NXPPushPolicyResponse> {
            override fun onSuccess(response: NXPPushPolicyResponse) {
                val policies = NUIPushPolicies()
                // For example, push {"1": true, "7": false} with kind {"7": "Events"} gives an
                // enabled ad policy, no night policy, and a game policy "7" that is off and named
                // Events. A game key missing from kind gets an empty name.
                response.push?.forEach { (key, enable) ->
                    when (key) {
                        NUIPushPolicies.AD_PUSH_KEY -> policies.setEnableAdPolicy(enable)
                        NUIPushPolicies.NIGHT_PUSH_KEY -> policies.setEnableNightPolicy(enable)
                        else -> policies.setGamePolicy(key, enable, response.kind?.get(key).orEmpty())
                    }
                }
                listener?.invoke(NUIError(0, ""), policies)
            }

            override fun onFailure(error: NXPError) {
                // On failure the listener still gets an empty, non-null NUIPushPolicies, so
                // callers must tell failure by the error code.
                listener?.invoke(NUIError(error.errorCode, error.errorText.orEmpty()), NUIPushPolicies())
            }
        })
    }

    override fun setPolicy(context: Context, policies: NUIPushPolicies, pushToken: String, listener: ((NUIError) -> Unit)?) {
        val push = LinkedHashMap<String, Any>()
        val kind = LinkedHashMap<String, Any>()
        (listOfNotNull(policies.adPolicy, policies.nightPolicy) + policies.gamePolicyList).forEach {
            push[it.key] = it.enable
            // Ad and night policies made by setEnableAdPolicy or setEnableNightPolicy have empty
            // names, so they never appear in kind.
            if (it.name.isNotEmpty()) kind[it.key] = it.name
        }
        // An empty kind map is sent as null.
        NXPPush.setPolicy(push, kind.ifEmpty { null }, object : NXPNetworkCallback<NXPEmptyResponse> {
            override fun onSuccess(response: NXPEmptyResponse) {
                listener?.invoke(NUIError(0, ""))
            }

            override fun onFailure(error: NXPError) {
                listener?.invoke(NUIError(error.errorCode, error.errorText.orEmpty()))
            }
        })
    }
}
