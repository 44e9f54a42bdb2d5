package kr.co.callalin.npaccount.push;

/**
 * Whether the device lets this app post notifications; the engine is handed the code.
 */
public enum NXPDeviceNotificationStatus {
    /**
     * The engine is handed these codes, so 0 and 1 must not change.
     */
    DISABLED(0),
    ENABLED(1);

    private final int code;

    NXPDeviceNotificationStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
