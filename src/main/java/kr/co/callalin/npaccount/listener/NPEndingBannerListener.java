package kr.co.callalin.npaccount.listener;

/**
 * Told how the player left the closing banner (NPAccount.showEndingBanner).
 */
public interface NPEndingBannerListener {
    /** The player chose to quit the game (the banner's exit button). */
    void onExit();

    /** The player closed the banner (back or its close button) and stays in the game. */
    void onCancel();
}
