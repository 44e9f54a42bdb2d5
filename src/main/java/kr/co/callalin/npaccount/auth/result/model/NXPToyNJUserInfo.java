package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The user's Japan account, as handed to the host.
 */
public class NXPToyNJUserInfo extends NXClassInfo {
    /**
     * Host copy of NJUserInfo.memberSN. It is 0 until set.
     */
    public long memberSN;
}
