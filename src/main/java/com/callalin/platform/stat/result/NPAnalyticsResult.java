package com.callalin.platform.stat.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of an analytics call: result.success, and on failure the error code and its text.
 */
public class NPAnalyticsResult extends NXToyResult {

    /**
     * Starts non-null, so result.success reads false until a response sets it.
     */
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public boolean success;
    }
}
