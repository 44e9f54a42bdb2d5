package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Penalty block the server sends with a block error (JSON key "nsrrs"): its type, and the token
 * that opens the identity verification which lifts it.
 */
public class NsrrsPenaltyInfo extends NXClassInfo {
    public int type;
    /**
     * Kept internal. The public NXPToyNsrrsPenaltyInfo carries only the type, not this token.
     */
    public String releaseToken;
}
