package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The user's Nexon membership, as handed to the host.
 */
public class NXToyNexonUserInfo extends NXClassInfo {
    /**
     * Holds the same four fields as NexonUserInfo, the server's form of this data.
     */
    public long nexonSN;
    public String nexonId;
    public String nickName;
    public int authLevel;
}
