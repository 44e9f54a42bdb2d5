package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The user's Arena (global) account as the server sends it.
 */
public class ArenaUserInfo extends NXClassInfo {
    public String email;
    public int region;
    public long globalUserNo;
}
