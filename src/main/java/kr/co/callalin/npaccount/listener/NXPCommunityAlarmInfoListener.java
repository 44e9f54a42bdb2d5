package kr.co.callalin.npaccount.listener;

import com.callalin.core_ktx.core.networking.NXPError;

/**
 * The community's alarm state: its status on success, else the error.
 */
public interface NXPCommunityAlarmInfoListener {
    /**
     * The status is a plain int.
     */
    void onSuccess(int status);

    void onFail(NXPError error);
}
