package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Why a store transaction failed: the store's code and message.
 */
public class NXToyBillingTransactionError extends NXClassInfo {
    /**
     * These are the store's own code and message, separate from the result's errorCode.
     */
    public int code;
    public String message;
}
