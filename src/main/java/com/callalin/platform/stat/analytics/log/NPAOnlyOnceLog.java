/*
 * Wraps a caller-supplied body as an external-user log and passes once-only type checks to
 * NPALogInfo after rejecting a null type with a warning.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.Map;

public class NPAOnlyOnceLog extends NPALog {

    public NPAOnlyOnceLog(String logTypeName, int summaryType, Map body) {
        super(true, logTypeName, summaryType, body);
    }

    public boolean checkAndSetOnlyOnceType(String logType) {
        if(logType == null) {
            NPALogger.w("Log Type is null");
            return false;
        }

        return NPALogInfo.checkAndSetOnlyOnceType(logType);
    }
}
