package kr.co.callalin.npaccount.security.device.result.model;

/**
 * The device's trusted-device state as handed to the host.
 */
public enum NXPTrustedDeviceStatus {
    /**
     * UNKNOWN matches no TrustedDeviceStatusType value.
     */
    UNKNOWN,
    NOT_REGISTERED_ANY_DEVICE,
    REGISTERED,
    NOT_REGISTERED_DEVICE,
    CAN_NOT_REGISTER_ANYMORE
}
