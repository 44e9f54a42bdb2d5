/*
 * Holds the current user's info and a free-form map of extra values in an enum singleton shared
 * across the analytics code. Extra values are accepted only while user info is set. The map is
 * created lazily on the first accepted put, and clearing it empties the map but keeps it.
 */
package com.callalin.platform.stat.analytics.core;

import com.callalin.platform.stat.analytics.NPAUserInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public enum NPAUserManager {
    INSTANCE;

    private NPAUserInfo userInfo;
    private boolean firstLogin;

    /**
     * Null until the first accepted setUserExtraInfo call, so getUserExtraInfo can return null
     * before then.
     */
    private Map<String, Object> userExtraInfo;

    public static NPAUserManager getInstance() {
        return INSTANCE;
    }

    public NPAUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NPAUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public boolean isExistUserInfo() {
        if(userInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * With no user info this returns false and stores nothing. A repeated key replaces the old
     * value, as with HashMap.put.
     */
    public boolean setUserExtraInfo(String key, Object value) {
        if(userInfo == null) {
            NPALogger.w("UserInfo data is empty! Can't save User Extra info.");
            return false;
        }

        if(userExtraInfo == null) {
            userExtraInfo = new HashMap<>();
        }

        userExtraInfo.put(key, value);
        return true;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it change the stored data.
     */
    public Map<String, Object> getUserExtraInfo() {
        return userExtraInfo;
    }

    /**
     * Keeps the map instance, so after a clear the getter returns an empty map rather than null.
     */
    public void clearUserExtraInfo() {
        if (userExtraInfo != null) {
            userExtraInfo.clear();
        }
    }
}
