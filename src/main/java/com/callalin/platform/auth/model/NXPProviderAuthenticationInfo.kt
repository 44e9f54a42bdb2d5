package com.callalin.platform.auth.model

/**
 * The credential a provider hands over after its sign-in: the login type, the user's id with the
 * provider, the secret (password or access token, kept as characters so it can be wiped) and an
 * id token. A ticket from a ticket sign-in may be attached.
 */
open class NXPProviderAuthenticationInfo(
    val providerCode: Int,
    val device: String?,
    accessToken: CharArray?,
    val idToken: String?
) {
    /**
     * Kept private so callers only get copies of the secret or wipe it.
     */
    private var secret: CharArray? = accessToken

    var ticket: String? = null

    fun getLoginType(): Int = providerCode

    fun getId(): String? = device

    /**
     * A copy of the secret, so the caller can wipe its own copy.
     */
    fun getPasswordChars(): CharArray? = secret?.copyOf()

    fun clearPasswordChars() {
        // The chars are zeroed before being dropped, and getPasswordChars returns null afterwards.
        secret?.fill('\u0000')
        secret = null
    }

    fun getFbBizToken(): String? = idToken

    /**
     * An empty ticket counts as none.
     */
    fun hasValidTicket(): Boolean = !ticket.isNullOrEmpty()

    /**
     * A copy of an info with some fields replaced (the login type, the ticket); the secret is
     * copied, so wiping one leaves the other.
     */
    class UpdateBuilder(private val info: NXPProviderAuthenticationInfo) {
        private var loginType = info.providerCode
        private var ticket = info.ticket

        fun setLoginType(loginType: Int) = apply { this.loginType = loginType }

        fun setTicket(ticket: String?) = apply { this.ticket = ticket }

        // device and idToken are kept, and the secret is a fresh copy.
        fun build(): NXPProviderAuthenticationInfo =
            NXPProviderAuthenticationInfo(loginType, info.device, info.getPasswordChars(), info.idToken).also { it.ticket = ticket }
    }
}
