package kr.co.callalin.npaccount.security.device.internal

/**
 * The cached trusted-device state, with the session token it was read under.
 */
data class TrustedDeviceStatus(val type: TrustedDeviceStatusType, val npToken: String?)
