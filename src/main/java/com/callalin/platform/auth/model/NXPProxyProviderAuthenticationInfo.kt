package com.callalin.platform.auth.model

import com.callalin.core.requestpostman.constants.NXToyLoginType

/**
 * A credential that one provider (such as the Nexon Play app) obtained on behalf of another: the
 * credential itself, and the login type the user actually signed in with there.
 */
class NXPProxyProviderAuthenticationInfo(
    info: NXPProviderAuthenticationInfo,
    val proxyLoginType: NXToyLoginType,
) : NXPProviderAuthenticationInfo(info.providerCode, info.device, info.getPasswordChars(), info.idToken) {
    init {
        // Copies the ticket, then wipes the source's secret; after this, info.getPasswordChars()
        // returns null.
        ticket = info.ticket
        info.clearPasswordChars()
    }
}
