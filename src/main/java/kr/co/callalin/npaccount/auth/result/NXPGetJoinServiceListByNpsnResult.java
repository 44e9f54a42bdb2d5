/*
 * Holds two lists of service info, one for mobile and one for PC, in a result set beside the base
 * error fields, starting at errorCode 0.
 */
package kr.co.callalin.npaccount.auth.result;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The services (games) the user plays with the account, on mobile and on PC.
 */
public class NXPGetJoinServiceListByNpsnResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPGetJoinServiceListByNpsnResult() {
        super(0, "", "");
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Both lists start empty rather than null, so callers can loop over them even when nothing
         * is put in them.
         */
        public List<NXPUserServiceInfo> mobileList = new ArrayList<>();
        public List<NXPUserServiceInfo> pcList = new ArrayList<>();
    }
}
