package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * 로그인 결과 JPPC 유저 정보
 */
public class NXPJPPCUserInfo extends NXClassInfo {
    /**
     * 넥슨 회원 번호
     */
    int memberSN;

    /**
     * 넥슨 아이디
     */
    String nexonID;

    /**
     * 마스킹된 계정 정보
     */
    String hiddenEmail;

    /**
     * 15세 이상 본인인증
     */
    int age;
    /**
     * Error fields travel with the user info, so a populated errorCode can arrive alongside the
     * member fields.
     */
    int errorCode;
    String errorMessage;

    String lastChangeInfoDate;
    /**
     * Kept as an int flag from the server, not a boolean.
     */
    int isRequestSuspend;

    /**
     * JP TPA 회원여부
     */
    int nexonJPTPAMemType;

    /**
     * 보안상태
     * 0: 미사용
     * 1: OTP
     */
    int securityState;
}
