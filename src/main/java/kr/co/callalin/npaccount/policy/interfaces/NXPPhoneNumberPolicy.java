package kr.co.callalin.npaccount.policy.interfaces;

import android.app.Activity;

import kr.co.callalin.toy.listener.NPListener;

/**
 * The phone number (advertising text message) policy of the user.
 */
public interface NXPPhoneNumberPolicy {
    /**
     * Only the read takes an Activity; put and delete need none.
     */
    void getPolicy(Activity activity, String phoneNumber, NPListener listener);

    void putPolicy(String phoneNumber, NPListener listener);

    void deletePolicy(String phoneNumber, NPListener listener);
}
