package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of agreeing to terms: the terms as agreed and the refreshed token.
 */
public class NXToyAgreeTermResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyAgreeTermResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        public String npToken;
        /**
         * terms starts null, unlike the lists in several other results here, so check it before
         * iterating.
         */
        public List<NXToyTerm> terms;
    }
}
