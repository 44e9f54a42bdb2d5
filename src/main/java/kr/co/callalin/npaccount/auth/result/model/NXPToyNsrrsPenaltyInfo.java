package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Public form of the penalty the server gave the user; only its type is handed out.
 */
public class NXPToyNsrrsPenaltyInfo extends NXClassInfo {
    /**
     * Final and set only in the constructor, so the type cannot change after creation.
     */
    public final int type;

    public NXPToyNsrrsPenaltyInfo(int type) {
        this.type = type;
    }
}
