package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Penalty block the server sends with a block error (JSON key "nsrrs").
 */
public class NsrrsPenaltyInfo extends NXClassInfo {
    public int type;
}
