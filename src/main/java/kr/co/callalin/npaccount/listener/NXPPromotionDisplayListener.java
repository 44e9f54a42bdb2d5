package kr.co.callalin.npaccount.listener;

/**
 * Told when a promotion is shown.
 */
public interface NXPPromotionDisplayListener {
    void onDisplay(String placementID);
}
