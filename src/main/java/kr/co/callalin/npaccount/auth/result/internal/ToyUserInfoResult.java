/*
 * Internal user info result tagged GetUserInfo, and the source of the public NXToyUserInfoResult.
 * convertToUserInfoResult writes this object to a JSON string and reads it back as the public
 * class, so fields carry over by matching JSON key. The penalty info, stored here under the key
 * nsrrs and as a different type, is then rebuilt by hand for the common Nsrrs block error.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.model.ArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NJUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyGamaniaUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyPlatformUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo;

public class ToyUserInfoResult extends NXToyResult {

    public ToyUserInfoResult() {
        this(0, "");
    }

    public ToyUserInfoResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public ToyUserInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetUserInfo.getValue());
    }

    public NXToyUserInfoResult convertToUserInfoResult() {
        NXToyUserInfoResult userInfoResult = NXJsonUtil.fromObject(NXJsonUtil.toJsonString(this), NXToyUserInfoResult.class);
        // For any other error code the public nsrrsPenaltyInfo is not set here, even when this
        // result holds one.
        if (errorCode == AuthErrorCode.NsrrsCommonBlock.value) {
            NsrrsPenaltyInfo nsrrsPenaltyInfo = this.result.nsrrsPenaltyInfo;
            if (nsrrsPenaltyInfo != null) {
                // Only the penalty type is carried into the public model.
                userInfoResult.result.nsrrsPenaltyInfo = new NXPToyNsrrsPenaltyInfo(nsrrsPenaltyInfo.type);
            }
        }
        return userInfoResult;
    }

    public static class ResultSet extends NXClassInfo {

        @Deprecated
        public long npsn;
        @Deprecated
        public String npsnString;

        public NXToyUserInfo npsnUserInfo;
        @Deprecated
        public NXPToyPlatformUserInfo platformUserInfo;
        public @Nullable NJUserInfo njUserInfo;
        public NexonUserInfo nkUserInfo;
        public int pushAgree;

        public String npToken;
        public String guid;
        public String npaCode;
        public @Nullable ArenaUserInfo arenaUserInfo;

        // 회원의 이메일 정보
        public String email;

        @SerializedName("nsrrs")
        public @Nullable NsrrsPenaltyInfo nsrrsPenaltyInfo;
        /**
         * doToast and gamaniaUserInfo have no matching field in NXToyUserInfoResult.ResultSet, so
         * the conversion drops them.
         */
        public boolean doToast = false;
        public NXPToyGamaniaUserInfo gamaniaUserInfo;
    }

    /**
     * Starts as an empty ResultSet, so convertToUserInfoResult can read result.nsrrsPenaltyInfo on
     * an instance built with new without first checking result for null.
     */
    public  ToyUserInfoResult.ResultSet result = new ToyUserInfoResult.ResultSet();
}
