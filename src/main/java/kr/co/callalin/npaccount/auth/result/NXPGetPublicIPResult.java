package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * This device's address as the account server saw the connection.
 */
public class NXPGetPublicIPResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPGetPublicIPResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Kept as the text the server sent, and null until set. It is not parsed or checked here.
         */
        public String ip;
    }
}
