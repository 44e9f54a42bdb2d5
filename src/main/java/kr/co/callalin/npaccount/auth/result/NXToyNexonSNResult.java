/*
 * Result of the nexon SN lookup, tagged GetNexonSN unless a caller passes its own tag; ResultSet
 * holds the SN both as a long and as a string, next to guid, npSN, memSNUuid and member fields.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

public class NXToyNexonSNResult extends NXToyResult {

    public NXToyNexonSNResult() {
        this(0, "");
    }

    public NXToyNexonSNResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyNexonSNResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetNexonSN.getValue());
    }

    /**
     * Lets a different request reuse this result shape by giving its own request tag.
     */
    public NXToyNexonSNResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public class ResultSet extends NXClassInfo {
        public String guid;
        // 넥슨에서 발급하는 계정 고유 번호(시리얼 번호, 사번)
        public long nexonSN;
        public long npSN;

        public String memSNUuid;

        // 발급한 넥슨 SN 값
        public String nexonSNString;

        /**
         * memberType and memberId stay on the result but are marked to be left out of generated
         * docs.
         */
        @ExcludeFromDocs
        public int memberType;
        @ExcludeFromDocs
        public String memberId;
    }

    public ResultSet result = new ResultSet();
}
