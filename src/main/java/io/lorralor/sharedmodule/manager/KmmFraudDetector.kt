package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform

/**
 * Login throttling and the device facts sent with a gig application (fraudData), over Platform's
 * login-attempt store (a 600-second window), SIM list and emulator check.
 */
class KmmFraudDetector {
    /** Records this attempt unless [peekOnly], then allows it while the window holds at most MAX_LOGIN_ATTEMPTS. */
    fun shouldAllowLoginAttempts(context: Any?, peekOnly: Boolean): Boolean {
        // A peek reads the count without recording, so checking does not itself use up an attempt.
        if (!peekOnly) Platform.setLoginAttempts(context)
        val count = Platform.getLoginAttempts(context)?.get("count") as? Long ?: 0L
        // At most 5 recorded attempts pass, so the sixth in the window is refused. A missing or
        // non-Long count counts as 0.
        return count <= MAX_LOGIN_ATTEMPTS
    }

    fun getFraudDetectionInfo(context: Any?): Map<String, Any>? {
        // Without a context no device facts are gathered.
        if (context == null) return null
        return mapOf(
            "isEmulator" to Platform.isOnEmulator(),
            "telephoneCountryCode" to Platform.getTelephoneCountryCode(context),
            "simInfo" to Platform.getSimInfo(context),
        )
    }

    companion object {
        const val MAX_LOGIN_ATTEMPTS = 5L
    }
}
