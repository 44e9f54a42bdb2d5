package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exception log sent under type "NXLog_Exception": the stored crash records under "crashdumps".
 */
public class NPAExceptionLog extends NPALog {

    /**
     * The list is kept by reference, so later changes to it show up in the body.
     */
    private List<Map<String, Object>> exceptionInfo;

    public NPAExceptionLog() {
        super(false, "NXLog_Exception", 2);
    }

    /**
     * False when there is no record to send.
     */
    @Override
    public boolean createLogBody() {
        if (exceptionInfo == null || exceptionInfo.isEmpty()) {
            return false;
        }
        Map<String, Object> body = new HashMap<>();
        // All records go into one log under the manager's array key.
        body.put(NPAExceptionManager.EXCEPTION_ARRAY_KEY, exceptionInfo);
        super.setLogBody(body);
        return true;
    }

    public void setExceptionInfo(List<Map<String, Object>> exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }
}
