package com.callalin.core_ktx.security

/**
 * Error codes of the trusted-device service.
 */
enum class NXPSecurityErrorCode(val code: Int) {
    /**
     * Keep these in the 6000s, apart from the store's 7000s.
     */
    TRUSTED_DEVICE_CONSOLE_OFF(6001),
    TRUSTED_DEVICE_INVALID_RESPONSE(6002),
}
