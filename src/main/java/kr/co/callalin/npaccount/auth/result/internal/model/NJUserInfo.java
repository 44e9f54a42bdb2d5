package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The user's Japan account as the server sends it.
 */
public class NJUserInfo extends NXClassInfo {
    public String userId;
    public String nickName;
    public long memberSN;
}
