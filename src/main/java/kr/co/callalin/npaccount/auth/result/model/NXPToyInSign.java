package kr.co.callalin.npaccount.auth.result.model;

/***
 * JP Simple Signup 기능 활성화 여부
 */
public class NXPToyInSign {
    /**
     * KRPC Simple Signup 기능 활성화 여부
     */
    public int useKrpcSimpleSignup;

    /**
     * ARENA(JPPC) Simple Signup 기능 활성화 여부
     */
    public int useArenaSimpleSignup;
}
