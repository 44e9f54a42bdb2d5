package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.push.NXPDeviceNotificationStatus;

/**
 * Told whether the device lets this app post notifications.
 */
public interface NXPDeviceNotificationStatusListener {
    /**
     * The engine form of this listener takes the status's code instead.
     */
    void onResult(NXPDeviceNotificationStatus status);
}
