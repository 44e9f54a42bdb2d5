package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The server's verdict on the stored token, sent with EnterToy.
 */
public class NXToyValidateToken extends NXClassInfo {
    /**
     * The error code and text of the token check, as the server gave them.
     */
    public int errorCode;
    public String errorText;
}
