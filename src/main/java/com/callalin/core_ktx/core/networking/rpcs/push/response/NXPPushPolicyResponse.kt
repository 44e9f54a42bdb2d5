package com.callalin.core_ktx.core.networking.rpcs.push.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * The push policy of the user: [push] holds each policy key's state, [kind] each key's name.
 */
class NXPPushPolicyResponse(
    val push: Map<String, Boolean>? = null,
    val kind: Map<String, String>? = null,
) : NXPResponse
