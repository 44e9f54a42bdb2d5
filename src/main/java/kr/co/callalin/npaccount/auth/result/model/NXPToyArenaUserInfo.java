package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The user's Arena (global) account, as handed to the host.
 */
public class NXPToyArenaUserInfo extends NXClassInfo {
    /**
     * Host copy of ArenaUserInfo.globalUserNo. It is 0 until set.
     */
    public long globalUserNo;
}
