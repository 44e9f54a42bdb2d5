package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The service's livestream settings from EnterToy; useLivestream is 1 when the service uses it.
 */
public class NXPLivestreamUsage extends NXClassInfo {
    /**
     * Compare with 1. The value is 0 by default before it is set.
     */
    public int useLivestream;
    public String livestreamUrl;
}
