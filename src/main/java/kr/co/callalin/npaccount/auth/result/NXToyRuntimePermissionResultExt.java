package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A runtime permission answer as one result: the request code, the permissions asked for and
 * what was granted for each.
 */
public class NXToyRuntimePermissionResultExt extends NXToyResult {
    public ResultSet result = new ResultSet();

    /**
     * ResultSet is an inner class, not a static one, so each instance belongs to its outer result
     * and cannot be created without one.
     */
    public class ResultSet extends NXClassInfo {
        public int requestCode;
        public String[] permissions;
        /**
         * grantResults[i] answers permissions[i], as in Android's permission callback.
         */
        public int[] grantResults;
    }

    public NXToyRuntimePermissionResultExt() {
        super(0, "", "");
    }
}
