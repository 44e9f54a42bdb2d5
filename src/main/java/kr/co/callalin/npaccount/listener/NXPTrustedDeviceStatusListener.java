/*
 * Callback that receives an NXPTrustedDeviceStatusResult through its single onResult method, one
 * result per call.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;

public interface NXPTrustedDeviceStatusListener {
    void onResult(NXPTrustedDeviceStatusResult result);
}
