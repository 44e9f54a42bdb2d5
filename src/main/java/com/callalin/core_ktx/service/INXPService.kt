package com.callalin.core_ktx.service

import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment

/**
 * What the account service (kr...services.NXPService) tells the SDK's Kotlin side about the
 * service the game entered.
 */
interface INXPService {
    /**
     * NXPService falls back to UNKNOWN when nothing is registered.
     */
    fun getAuthenticationEnvironment(): NXPAuthenticationEnvironment

    /**
     * NXPService turns a missing service into "".
     */
    fun getAppAppAuthLoginIconUrl(): String
}
