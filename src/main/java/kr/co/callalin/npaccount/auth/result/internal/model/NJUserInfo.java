package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The NJ account of a user, as the account server's user info answer carries it.
 */
public class NJUserInfo extends NXClassInfo {
    /**
     * Mirrors NXPToyNJUserInfo.memberSN; keep the name and type in step.
     */
    public long memberSN;
}
