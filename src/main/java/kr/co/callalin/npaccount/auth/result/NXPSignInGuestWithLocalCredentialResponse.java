package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Answer of the guest sign-in with a local credential: the ticket to sign in with.
 */
public class NXPSignInGuestWithLocalCredentialResponse extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPSignInGuestWithLocalCredentialResponse() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Null until set, so read it only after a zero error code.
         */
        public String ticket;
    }
}
