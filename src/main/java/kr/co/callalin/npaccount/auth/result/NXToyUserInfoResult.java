/*
 * Public user info result, tagged GetUserInfo. Its only constructor is private;
 * ToyUserInfoResult.convertToUserInfoResult makes instances from a JSON copy of the internal
 * result, then sets nsrrsPenaltyInfo itself on the common Nsrrs block error.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;

import kr.co.callalin.npaccount.auth.result.model.NXPToyArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNJUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyPlatformUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyNexonUserInfo;

public class NXToyUserInfoResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    /**
     * Private, so outside code gets this type from the conversion in ToyUserInfoResult rather than
     * with new.
     */
    private NXToyUserInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetUserInfo.getValue());
    }


    public static class ResultSet extends NXClassInfo {

        @Deprecated
        public long npsn;
        @Deprecated
        public String npsnString;

        public NXToyUserInfo npsnUserInfo;
        @Deprecated
        public NXPToyPlatformUserInfo platformUserInfo;
        @Deprecated
        public int pushAgree;

        public String npToken;
        public String guid;
        public String npaCode;
        public NXToyNexonUserInfo nkUserInfo;
        public @Nullable NXPToyArenaUserInfo arenaUserInfo;
        public @Nullable NXPToyNJUserInfo njUserInfo;
        // 회원의 이메일 정보
        public String email;
        /**
         * The JSON copy does not fill this by key, since the source writes it under nsrrs; the
         * conversion sets it only for the NsrrsCommonBlock error code with penalty info present.
         */
        public @Nullable NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo;

    }

}
