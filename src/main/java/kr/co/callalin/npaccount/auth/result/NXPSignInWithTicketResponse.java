package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

/**
 * Answer of the ticket sign-in: the same account data as a sign-in.
 */
public class NXPSignInWithTicketResponse extends NXToyResult {

    /**
     * Uses the same result set type as ToyLoginResult. The JSON copy in convertToLoginResult
     * depends on the names matching.
     */
    public ToyLoginResult.ResultSet result = new ToyLoginResult.ResultSet();

    public NXPSignInWithTicketResponse() {
        super(0, "", "");
    }

    /**
     * The answer as a login result (JSON copy, so the error fields and the result set carry over).
     */
    @NonNull
    public ToyLoginResult convertToLoginResult() {
        // Only fields whose names match ToyLoginResult's carry over. A field that exists only here
        // is lost in the copy.
        return NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this), ToyLoginResult.class);
    }
}
