package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the user security info request; securityState takes one of the SECURITY_STATE
 * constants below.
 */
public class NXToyGetUserSecurityInfoResult extends NXToyResult {

    // SECURITY_STATE 해당없음, JPPC 유저(일본PC)
    public static final int SECURITY_STATE_NOT_OTP_USER = 0;
    // SECURITY_STATE 일본 서드파티 OTP 등록 유저
    public static final int SECURITY_STATE_JPPC_OTP_USER = 1;
    // SECURITY_STATE 넥슨 OTP 등록 유저
    public static final int SECURITY_STATE_NEXON_OTP_USER = 2;
    // SECURITY_STATE 단말 인증 등록 유저
    public static final int SECURITY_STATE_REGISTERED_DEVICE_USER = 3;

    /**
     * Created eagerly so an error result still carries an empty ResultSet rather than null.
     */
    public ResultSet result = new ResultSet();

    public NXToyGetUserSecurityInfoResult() {
        this(0, "");
    }

    public NXToyGetUserSecurityInfoResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGetUserSecurityInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetUserSecurityInfo.getValue());
    }

    /**
     * Inner (non-static) class, so every instance is tied to an enclosing result object.
     */
    public class ResultSet extends NXClassInfo {

        // PC 보안 서비스와 함께 사용되는 넥슨 식별자
        public String guid;
        // 사내 식별 고유번호
        public long npSN;
        // 회원 타입
        public int memberType;
        // 보안 시스템 키
        public String securityId;
        // PC 보안 시스템 등록 상태
        // 0 = 해당 없음, 1 = 일본 서드파티 OTP 등록 유저, 2 = 넥슨 OTP 등록 유저, 3 = 단말 인증 서비스 등록 유저
        public int securityState;
        // 회원 타입별 유저 아이디
        public String memberId;

    }
}
