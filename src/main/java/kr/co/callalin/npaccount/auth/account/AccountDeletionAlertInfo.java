package kr.co.callalin.npaccount.auth.account;

import androidx.annotation.NonNull;

/**
 * The texts of the account-deletion alert, which differ by authentication environment.
 */
public interface AccountDeletionAlertInfo {
    /**
     * Every getter must return non-null text; environments differ only in the wording, never in
     * which texts exist.
     */
    @NonNull String getTitle();

    @NonNull String getDescription();

    @NonNull String getWarningText();

    @NonNull String getQuestionText();

    @NonNull String getHighlightedText();

    @NonNull String getUpdateIntervalText();

    @NonNull String getCurrentPlayingGamesText();

    @NonNull String getConfirmButtonText();

    @NonNull String getCancelButtonText();
}
