package kr.co.callalin.npaccount.billing;

/**
 * Told when purchases made outside the app (in the store) are waiting to be delivered.
 */
public interface NXPBillingOutOfAppPurchasesObserver {
    /**
     * Carries no purchases; it only signals that some are waiting.
     */
    void onUpdated();
}
