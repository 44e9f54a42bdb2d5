/*
 * Turns the current NPAInfoUser data into the body of an "Info_User" log, and refuses to build a
 * body when there is nothing to report.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.feature.infouser.NPAInfoUser;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPAInfoUserLog extends NPALog {
    private String infoUserKey;
    private Object infoUserValue;

    public NPAInfoUserLog() {
        super(true, "Info_User", 2);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxInfoUserLog");
        NPAInfoUser infoUser = NPAInfoUser.getInstance();
        // Both this empty check and a null result from makeUpInfoUser return false without setting
        // a body, so NPALog.createLog will then also stop at its non-empty body check.
        if(infoUser.isEmptyInfoUserData()){
            NPALogger.d("Info User Body is empty. Unable to create Info_User Log.");
            return false;
        }

        Map infoUserLogBodyMap = infoUser.makeUpInfoUser();

        if(infoUserLogBodyMap == null) return false;

        // A shallow copy, so later fills by createLog write into this log's own map rather than
        // the one NPAInfoUser returned.
        super.setLogBody(new HashMap<>(infoUserLogBodyMap));
        return true;
    }


    public String getInfoUserKey() {
        return infoUserKey;
    }

    public void setInfoUserKey(String infoUserKey) {
        this.infoUserKey = infoUserKey;
    }

    public Object getInfoUserValue() {
        return infoUserValue;
    }

    public void setInfoUserValue(Object infoUserValue) {
        this.infoUserValue = infoUserValue;
    }
}
