/*
 * Result of an account migration request, tagged Migration; its ResultSet carries the nexon sn,
 * guid and np token of the migrated single id member, and the no-argument form starts at error
 * code 0 with empty text.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyMigrationResult extends NXToyResult {

    public NXToyMigrationResult() {
        this(0, "");
    }

    public NXToyMigrationResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyMigrationResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.Migration.getValue());
    }

    public class ResultSet extends NXClassInfo {
        // 이관된 single id 회원의 nexon sn
        public long npsn;
        // 이관된 single id 회원의 guid
        public String guid;
        // 이관된 single id 회원의 np token
        public String npToken;

        /**
         * Package-private, so code outside this package reads the ResultSet from result rather
         * than building one.
         */
        ResultSet() {}
    }

    public ResultSet result = new ResultSet();
}
