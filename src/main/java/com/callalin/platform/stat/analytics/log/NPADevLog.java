/*
 * Developer log whose body carries the level and message set before createLogBody, under the keys
 * "level" and "message". The summary type is chosen by the caller, not fixed.
 */
package com.callalin.platform.stat.analytics.log;

import java.util.HashMap;
import java.util.Map;

/**
 * Developer log sent under type "NXLog_DevLog": the level and the message.
 */
public class NPADevLog extends NPALog {

    private int level;
    private String message;

    public NPADevLog(int summaryType) {
        super(true, "NXLog_DevLog", summaryType);
    }

    @Override
    public boolean createLogBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("level", level);
        body.put("message", message);
        super.setLogBody(body);
        return true;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
