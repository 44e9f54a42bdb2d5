/*
 * Carries user info and one extra key/value pair as a request object; it is built as a
 * non-external log with no type name and summary type 0, and without its own createLogBody the
 * base version returns false.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.NPAUserInfo;

public class NPAUserInfoRequestLog extends NPALog {
    private NPAUserInfo userInfo;

    private String userInfoExtraKey;
    private Object userInfoExtraValue;

    public NPAUserInfoRequestLog(){
        super( false, null, 0);
    }

    public NPAUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NPAUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserInfoExtraKey() {
        return userInfoExtraKey;
    }

    public void setUserInfoExtraKey(String userInfoExtraKey) {
        this.userInfoExtraKey = userInfoExtraKey;
    }

    public Object getUserInfoExtraValue() {
        return userInfoExtraValue;
    }

    public void setUserInfoExtraValue(Object userInfoExtraValue) {
        this.userInfoExtraValue = userInfoExtraValue;
    }
}
