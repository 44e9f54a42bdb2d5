package kr.co.callalin.npaccount.jnisupport.listener;

/**
 * The engine's form of the device notification status listener: it takes the status's code.
 */
public interface NXPDeviceNotificationStatusListenerForEngine {
    /**
     * An int code instead of the status object, for the engine's bridge.
     */
    void onResult(int deviceNotificationStatusCode);
}
