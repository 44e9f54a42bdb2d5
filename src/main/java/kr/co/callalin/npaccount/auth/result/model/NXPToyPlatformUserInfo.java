/*
 * Holds platform user account fields as NXClassInfo result data. All six are deprecated, and
 * memberSN is a long here.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXPToyPlatformUserInfo extends NXClassInfo {

    @Deprecated
    public String email;

    @Deprecated
    public String hiddenEmail;

    @Deprecated
    public long memberSN;

    @Deprecated
    public String userId;

    @Deprecated
    public int age;

    @Deprecated
    public int securityState;
}
