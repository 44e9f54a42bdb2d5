/*
 * Holds the placement names as a list of strings inside a result set, beside the base error
 * fields.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The event placements, of those asked about, that have a page to show now.
 */
public class NXPGetVisibleEvePlacementsResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    /**
     * Each shorter constructor chains down to the three-argument one, using 0 and empty strings
     * for whatever it leaves out.
     */
    public NXPGetVisibleEvePlacementsResult() {
        this(0, "", "");
    }

    public NXPGetVisibleEvePlacementsResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPGetVisibleEvePlacementsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Starts as an empty list, so it is not null at construction.
         */
        public List<String> placements = new ArrayList<>();
    }
}
