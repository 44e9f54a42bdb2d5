/*
 * Holds a list of login history entries in a result set beside the base error fields, starting at
 * errorCode 0 with empty text and detail.
 */
package kr.co.callalin.npaccount.auth.result;

import java.util.ArrayList;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

/**
 * The accounts that signed in on this device, newest first.
 */
public class NXPToyLoginHistoryResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPToyLoginHistoryResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Starts as an empty ArrayList, so an unfilled result reads as no history rather than
         * null.
         */
        public List<NXPToyLoginHistory> histories = new ArrayList<>();
    }
}
