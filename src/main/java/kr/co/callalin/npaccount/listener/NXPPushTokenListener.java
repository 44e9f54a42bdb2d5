package kr.co.callalin.npaccount.listener;

/**
 * Told the push token the push set-up registered.
 */
public interface NXPPushTokenListener {
    /**
     * Receives the token as a bare string, with no result code.
     */
    void onResult(String pushToken);
}
