/*
 * Holds one encrypted string in its result set beside the base error fields, starting at errorCode
 * 0 with empty text and detail.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The encrypted token that opens the membership's withdrawal page.
 */
public class NXPGetEncryptTokenByNexonSNResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPGetEncryptTokenByNexonSNResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Null until something fills it in; nothing in this class sets it.
         */
        public String encrypt;
    }
}
