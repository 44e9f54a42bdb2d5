package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The Arena account of a user, as the account server's user info answer carries it.
 */
public class ArenaUserInfo extends NXClassInfo {
    /**
     * Mirrors NXPToyArenaUserInfo.globalUserNo; keep the name and type in step.
     */
    public long globalUserNo;
}
