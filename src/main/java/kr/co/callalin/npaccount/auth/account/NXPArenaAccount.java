/*
 * Deletes an Arena account after the user confirms, and supplies the texts for the shared deletion
 * alert. delete rejects sessions without a main provider login, loads the user's mobile and PC
 * service lists, and hands them to the auth manager's deletion alert together with this object as
 * the alert's text source. Confirming posts a delete request; the CanNotDeleteGlobalAccount code
 * instead shows a notice that can lead to a customer-support web page. Results go to the
 * AccountDeletionCallback: null on success, an NXPAuthError for failure, cancellation or closing
 * the support page.
 */
package kr.co.callalin.npaccount.auth.account;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPDeleteAccountRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;
import kr.co.callalin.npaccount.auth.result.NXPToyDeleteAccountResult;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

public class NXPArenaAccount implements Account, AccountDeletionAlertInfo {

    /**
     * Source of every localized message and alert text this class returns.
     */
    private final NXPStringResourceReader stringResourceReader;
    private final NXToyAuthManager authManager;
    private final NXToySession session;

    public NXPArenaAccount(@NonNull NXPStringResourceReader stringResourceReader, @NonNull NXToyAuthManager authManager, @NonNull NXToySession session) {
        this.stringResourceReader = stringResourceReader;
        this.authManager = authManager;
        this.session = session;
    }

    @Override
    public void delete(@NonNull Activity activity, @NonNull AccountDeletionCallback callback) {

        // The session's login type decides eligibility and is the key for the service-list lookup.
        int loginType = session.getType();

        // Guest and not-logged-in sessions stop here before any request, with the same message
        // used as both error text and detail.
        if (!NXToyLoginType.isMainProviderType(loginType)) {
            String errorMessage = stringResourceReader.getString(R.string.npres_not_used_guest_user_or_not_logined_user_message);
            callback.onResult(new NXPAuthError(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, errorMessage, errorMessage));
            return;
        }

        authManager.getServiceListByUser(
                loginType,
                nxpBaseResult -> {
                    // The lookup reports through a base result type; this cast expects the
                    // join-service-list result.
                    NXPGetJoinServiceListByNpsnResult joinServiceListByNpsnResult = (NXPGetJoinServiceListByNpsnResult) nxpBaseResult;

                    // Report an error if the service list could not be loaded.
                    if (joinServiceListByNpsnResult.errorCode != AuthErrorCode.Success.value) {
                        String errorMessage = stringResourceReader.getString(R.string.npres_withdrawal_failed_load_playing_game_list);
                        callback.onResult(new NXPAuthError(joinServiceListByNpsnResult.errorCode, errorMessage, errorMessage));
                        return;
                    }

                    // Show the alert for account deletion
                    authManager.showAlertForAccountDeletion(activity,
                            joinServiceListByNpsnResult.result.mobileList,
                            joinServiceListByNpsnResult.result.pcList,
                            this,
                            new AlertDialogCallback() {
                                // Declining the alert reports the cancel error and sends no delete
                                // request.
                                @Override
                                public void onClickNegativeButton() {
                                    callback.onResult(createCancelError());
                                }

                                @Override
                                public void onClickPositiveButton() {
                                    // Only the positive button leads to the server deletion.
                                    requestAccountDeletion(activity, callback);
                                }
                            }
                    );
                });
    }

    /**
     * Builds the cancel error shared by three paths: the alert's negative button, and the
     * global-account notice's cancel button and its dismissal.
     */
    private NXPAuthError createCancelError() {
        String cancelMessage = stringResourceReader.getString(R.string.npres_account_deletion_cancel_message);
        return new NXPAuthError(
                AuthErrorCode.UnregisterNexonAccountCancel.value,
                cancelMessage, cancelMessage
        );
    }

    /**
     * Posts the delete request and sorts the reply into success, the global-account case, or a
     * plain server error.
     */
    private void requestAccountDeletion(@NonNull Activity activity, @NonNull AccountDeletionCallback callback) {
        NXPDeleteAccountRequest deleteAccountRequest = new NXPDeleteAccountRequest();
        NXToyRequestPostman.getInstance().postRequest(deleteAccountRequest, nxToyResult -> {
            int errorCode = nxToyResult.errorCode;

            if (errorCode == AuthErrorCode.Success.value) {
                callback.onResult(null);
                return;
            }

            // This code does not fail at once; the user is offered a customer-support page
            // instead, and the callback fires later from the notice or the web page.
            if (errorCode == AuthErrorCode.CanNotDeleteGlobalAccount.value) {
                // The cast is made only for this code, where the reply carries the support URL.
                NXPToyDeleteAccountResult result = (NXPToyDeleteAccountResult) nxToyResult;

                NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
                alertDialog.setMessage(stringResourceReader.getString(R.string.npres_global_account_deletion_cs_alert_message));
                alertDialog.setPositiveButton(stringResourceReader.getString(R.string.npres_continue), v -> {
                    // Takes the server's csUrl, or the fixed support address when getOrDefault
                    // falls back.
                    String csUrlString = NXStringUtil.getOrDefault(result.result.csUrl, "https://support.example");

                    if (!csUrlString.startsWith("https://") && !csUrlString.startsWith("http://")) {
                        csUrlString = "https://" + csUrlString;
                    }

                    showArenaCSPage(activity, csUrlString, callback);

                });
                alertDialog.setNegativeButton(stringResourceReader.getString(R.string.npres_cancel), v -> callback.onResult(createCancelError()));
                // Dismissing the notice without a button is treated like pressing cancel.
                alertDialog.setOnCancelListener(dialog -> callback.onResult(createCancelError()));
                alertDialog.show();
                return;
            }

            // Any other code passes the server's own text and detail through unchanged.
            callback.onResult(new NXPAuthError(errorCode, nxToyResult.errorText, nxToyResult.errorDetail));
        });
    }

    /**
     * Opens the support URL in a web dialog titled with the customer-center string; closing it
     * reports ArenaCSPageClosed rather than success, since no deletion happened on this path.
     */
    private void showArenaCSPage(Activity activity, String csUrlString, @NonNull AccountDeletionCallback callback) {
        NXPWebInfo webInfo = new NXPWebInfo(csUrlString);
        webInfo.setTitle(stringResourceReader.getString(R.string.npres_customer_center));

        NXPWebDialog dialog = NXPWebDialog.newInstance(activity, webInfo, true);
        dialog.setCloseListener(nxToyResult -> callback.onResult(
                new NXPAuthError(AuthErrorCode.ArenaCSPageClosed.value, "Arena CS page closed", "Arena CS page closed")));

        dialog.showDialog(activity, "NXPWebDialog");
    }

    /**
     * Title and highlighted text read the same string, so the highlighted word is the title word
     * itself.
     */
    @NonNull
    @Override
    public String getTitle() {
        return stringResourceReader.getString(R.string.npres_global_account_deletion_word);
    }

    @NonNull
    @Override
    public String getDescription() {
        return stringResourceReader.getString(R.string.npres_global_account_deletion_alert_description);
    }

    @NonNull
    @Override
    public String getQuestionText() {
        return stringResourceReader.getString(R.string.npres_global_account_deletion_alert_question_message);
    }

    @NonNull
    @Override
    public String getHighlightedText() {
        return stringResourceReader.getString(R.string.npres_global_account_deletion_word);
    }

    @NonNull
    @Override
    public String getCurrentPlayingGamesText() {
        return stringResourceReader.getString(R.string.npres_account_deletion_alert_play_game_list);
    }

    @NonNull
    @Override
    public String getConfirmButtonText() {
        return stringResourceReader.getString(R.string.confirm);
    }

    @NonNull
    @Override
    public String getCancelButtonText() {
        return stringResourceReader.getString(R.string.npres_cancel);
    }

    @NonNull
    @Override
    public String getUpdateIntervalText() {
        return "";
    }

    @NonNull
    @Override
    public String getWarningText() {
        return "";
    }
}
