package kr.co.callalin.npaccount.security.device.internal

/**
 * The device's trusted-device state as the server reports it (by number); value is the name of
 * the matching public NXPTrustedDeviceStatus.
 */
enum class TrustedDeviceStatusType(val code: Int, val value: String) {
    /**
     * The numbers are the server's. value must equal an NXPTrustedDeviceStatus name exactly.
     */
    NOT_REGISTERED_ANY_DEVICE(0, "NOT_REGISTERED_ANY_DEVICE"),
    REGISTERED(1, "REGISTERED"),
    NOT_REGISTERED_DEVICE(2, "NOT_REGISTERED_DEVICE"),
    CAN_NOT_REGISTER_ANYMORE(3, "CAN_NOT_REGISTER_ANYMORE");

    companion object {
        /**
         * The type of a server status number, null for a number this SDK does not know.
         */
        fun from(code: Int): TrustedDeviceStatusType? = values().firstOrNull { it.code == code }
    }
}
