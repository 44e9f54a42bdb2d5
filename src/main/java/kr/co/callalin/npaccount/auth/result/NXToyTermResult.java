/*
 * Holds the list of terms the user agreed to, starting with error code 0 and empty texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The terms the user agreed to in the terms dialog.
 */
public class NXToyTermResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyTermResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Null until assigned, though the ResultSet around it exists from construction.
         */
        public List<NXToyTerm> terms;
    }
}
