package com.callalin.core.util;

/**
 * Told when the server's firewall blocked this client (NXToyErrorCode.TOYSERVER_WAF_IP_BLOCK).
 */
public interface NXWAFErrorObserver {
    void onWafError(int errorCode);
}
