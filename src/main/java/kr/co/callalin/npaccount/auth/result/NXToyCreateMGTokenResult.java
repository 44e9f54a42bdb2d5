package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The backup (migration) code made for the signed-in guest and until when it can be used.
 */
public class NXToyCreateMGTokenResult extends NXToyResult {

    /**
     * No constructor is declared, so the default one calls NXToyResult's no-argument constructor.
     */
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String mgToken;
        /**
         * Kept as the server's text and not parsed.
         */
        public String expireDate;
    }
}
