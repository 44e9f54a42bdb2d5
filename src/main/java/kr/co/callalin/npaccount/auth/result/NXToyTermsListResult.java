/*
 * Holds the service's terms with their agreement state, starting with error code 0 and empty
 * texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The service's terms with the user's agreement state.
 */
public class NXToyTermsListResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyTermsListResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Null until assigned, though the ResultSet around it exists from construction.
         */
        public List<NXToyTerm> terms;
    }
}
