package kr.co.callalin.npaccount.eve.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of an event page: how it closed or which link the user followed (link type, its meta
 * and product id).
 */
public class NXPEveResult extends NXToyResult {

    /**
     * Preset so result is never null, even when nothing fills it.
     */
    public ResultSet result = new ResultSet();

    public NXPEveResult() {
        // Code 0 with empty text and detail.
        this(0, "", "");
    }

    public NXPEveResult(int errorCode, String errorText) {
        // Detail defaults to an empty string.
        this(errorCode, errorText, "");
    }

    public NXPEveResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public int linkType;
        public String meta;
        public String pid;
    }
}
