/*
 * Turns the internal ToyLoginResult into the public login result. The constructor copies the error
 * fields and then round-trips the whole object through a JSON string, so ResultSet fields are
 * filled by matching names. Last, it rebuilds the penalty info by hand for the common Nsrrs block
 * error, since that field's key and type differ between the two classes.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;

public class NXToyLoginResult extends NXToyResult {

    /**
     * Values for ResultSet.loginResultType, matching its comment: 0 is a plain login, 1 an account
     * link, 2 an account type change.
     */
    public static final int LOGIN_RESULT_TYPE_LOGIN = 0;
    public static final int LOGIN_RESULT_TYPE_LINK = 1;
    public static final int LOGIN_RESULT_TYPE_CHANGE = 2;

    public ResultSet result = new ResultSet();

    private NXToyLoginResult() {
        super(0, "", "", NXToyRequestTag.Login.getValue());
    }

    public NXToyLoginResult(@NonNull ToyLoginResult res) {
        super(res.errorCode, res.errorText, res.errorDetail, res.requestTag);
        // Only fields whose JSON keys exist in this ResultSet carry over; fields such as memberId
        // or sessionToken have no counterpart here.
        String resStr = NXJsonUtil.toJsonString(res);
        NXToyLoginResult _res = NXJsonUtil.fromObject(resStr, NXToyLoginResult.class);
        result = _res.result;
        // The source writes this field under the key nsrrs while this field is named
        // nsrrsPenaltyInfo, so the JSON copy cannot fill it; only its type is copied, and only for
        // this error code.
        if (errorCode == AuthErrorCode.NsrrsCommonBlock.value) {
            NsrrsPenaltyInfo nsrrsPenaltyInfo = res.result.nsrrsPenaltyInfo;
            if(nsrrsPenaltyInfo != null) {
                result.nsrrsPenaltyInfo = new NXPToyNsrrsPenaltyInfo(nsrrsPenaltyInfo.type);
            }
        }
    }

    public static class ResultSet extends NXClassInfo {

        @Deprecated
        public int isNewUser;
        @Deprecated
        public long npSN;
        @Deprecated
        public String npToken;
        @Deprecated
        public String npaCode;
        @Deprecated
        public String umKey;
        @Deprecated
        public List<NXToyTerm> termsAgree;
        // 가입 철회 종료 일
        @Deprecated
        public int withdrawExpiresIn;
        // 로그인 결과 정보
        // 0 = 일반 로그인 성공
        // 1 = 계정 통합 성공
        // 2 = 계정 타입 변경 성공
        public int loginResultType;

        public @Nullable NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo = null;
    }
}
