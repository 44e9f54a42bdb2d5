/*
 * Internal login result, tagged Login by default or with a caller-given tag. Its ResultSet holds
 * member ids, tokens, terms, nexon user info, the previous account's ids and penalty info.
 * setLoginResultType classifies the sign-in by comparing previous and current user ids, and
 * NXToyLoginResult later converts this object into the public login result.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXPSignInResultType;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo;

public class ToyLoginResult extends NXToyResult {

    public ToyLoginResult() {
        this(0, "");
    }

    public ToyLoginResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public ToyLoginResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.Login.getValue());
    }

    /**
     * Lets another request reuse this shape with its own request tag.
     */
    public ToyLoginResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public static class ResultSet extends NXClassInfo {

        public int memberType;
        public String memberId;
        public String guid;
        public int isNewUser;
        public long npSN;
        public String npToken;
        public int withdrawExpiresIn;
        public String umKey;
        public String npaCode;
        public List<NXToyTerm> termsAgree;
        public NexonUserInfo nkUserInfo;
        public int loginResultType;
        public String prevGuid;
        public String prevMemberId;
        public int prevMemberType;
        public String sessionToken;
        public String token;

        /**
         * Read from the JSON key nsrrs, which differs from the field name in NXToyLoginResult, so
         * that class copies the penalty by hand.
         */
        @SerializedName("nsrrs")
        public @Nullable NsrrsPenaltyInfo nsrrsPenaltyInfo;

        /**
         * No previous id gives Login, the same id gives Linked, any other id gives Changed; e.g.
         * prev "a" with user "a" is Linked, prev "a" with user "b" is Changed.
         */
        public void setLoginResultType(@Nullable String prevUserId, @NonNull String userId) {

            if(NXStringUtil.isNullOrEmpty(prevUserId)) {
                this.loginResultType = NXPSignInResultType.Login.value;
                return;
            }

            // userId must not be null, since equals is called on it; prevUserId is known non-empty
            // at this point.
            if(userId.equals(prevUserId)) {
                this.loginResultType = NXPSignInResultType.Linked.value;
                return;
            }

            this.loginResultType = NXPSignInResultType.Changed.value;
        }
    }

    public ResultSet result = new ResultSet();
}
