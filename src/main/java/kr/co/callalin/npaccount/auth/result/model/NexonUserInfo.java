package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The user's Nexon membership as the server sends it.
 */
public class NexonUserInfo extends NXClassInfo {
    /**
     * Field names and types match NXToyNexonUserInfo, the copy handed to the host.
     */
    public long nexonSN;
    public String nexonId;
    public String nickName;
    public int authLevel;
}
