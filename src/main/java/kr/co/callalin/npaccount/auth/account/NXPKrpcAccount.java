/*
 * Deletes a KRPC account by sending the user to an external membership-unregistration page and
 * then checking whether the account still exists. delete rejects sessions without a main provider
 * login, shows a notice when NXPService says KRPC deletion is unsupported, and otherwise loads the
 * user's service lists and shows the shared deletion alert with this object as its text source.
 * Confirming fetches an encrypted token, opens the unregistration page through the NXCom provider
 * plugin, and afterwards queries the user status. Outcomes go to the AccountDeletionCallback as
 * null for a completed deletion or an NXPAuthError otherwise.
 */
package kr.co.callalin.npaccount.auth.account;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPGetEncryptTokenByNexonSNRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetNexonUserStatusRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.npaccount.services.NXPService;

public class NXPKrpcAccount implements Account, AccountDeletionAlertInfo {

    /**
     * Localized string source; some getters and the cancel message pass a KO_KR locale code to fix
     * their language.
     */
    private final NXPStringResourceReader stringResourceReader;
    private final NXToyAuthManager authManager;
    private final NXToySession session;
    /**
     * Application context, taken in the constructor so no Activity is held; used only to read the
     * app name for the description.
     */
    private final Context applicationContext;

    public NXPKrpcAccount(@NonNull Context context, @NonNull NXPStringResourceReader stringResourceReader, @NonNull NXToyAuthManager authManager, @NonNull NXToySession session) {
        this.applicationContext = context.getApplicationContext();
        this.stringResourceReader = stringResourceReader;
        this.authManager = authManager;
        this.session = session;
    }

    @Override
    public void delete(@NonNull Activity activity, @NonNull AccountDeletionCallback callback) {
        // Kept for the post-deletion status request, so the check uses the login type the deletion
        // started with.
        final int loginType = session.getType();

        // Check if the login type is valid for account deletion
        if (!NXToyLoginType.isMainProviderType(loginType)) {
            String errorMessage = stringResourceReader.getString(R.string.npres_not_used_guest_user_or_not_logined_user_message);
            callback.onResult(new NXPAuthError(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, errorMessage, errorMessage));
            return;
        }

        // Check if NXPService supports KRPC account deletion
        if (!NXPService.getInstance().canDeleteKRPCAccount()) {
            String errorMessage = stringResourceReader.getString(R.string.npres_not_support_delete_nexon_account_message);
            // Unsupported deletion is explained in a notice; the error reaches the callback only
            // when the user presses confirm.
            NUIAlertDialog progress = new NUIAlertDialog(activity);
            progress.setMessage(errorMessage);
            progress.setPositiveButton(stringResourceReader.getString(R.string.confirm), v -> {
                callback.onResult(new NXPAuthError(AuthErrorCode.NexonAccountWithdrawalNotSupported.value, errorMessage, errorMessage));
            });
            progress.show();

            return;
        }

        // Loads the user's mobile and PC service lists, which the alert shows as the games
        // currently played.
        authManager.getServiceListByUser(
                loginType,
                nxToyResult -> {
                    // The cast relies on the lookup returning a join-service-list result.
                    NXPGetJoinServiceListByNpsnResult joinServiceListByNpsnResult = (NXPGetJoinServiceListByNpsnResult) nxToyResult;

                    // Report an error if the service list could not be loaded.
                    if (joinServiceListByNpsnResult.errorCode != AuthErrorCode.Success.value) {
                        String errorMessage = stringResourceReader.getString(R.string.npres_withdrawal_failed_load_playing_game_list);
                        callback.onResult(new NXPAuthError(joinServiceListByNpsnResult.errorCode, errorMessage, errorMessage));
                        return;
                    }

                    // Show the alert for account deletion
                    authManager.showAlertForAccountDeletion(
                            activity,
                            joinServiceListByNpsnResult.result.mobileList,
                            joinServiceListByNpsnResult.result.pcList,
                            this,
                            new AlertDialogCallback() {
                                @Override
                                public void onClickNegativeButton() {
                                    // The cancel message is read in Korean (KO_KR) whatever the
                                    // current locale.
                                    String cancelMessage = stringResourceReader.getString(R.string.npres_account_deletion_cancel_message, NXLocale.LOCALE.KO_KR.getLocaleCode());
                                    callback.onResult(new NXPAuthError(AuthErrorCode.UnregisterNexonAccountCancel.value, cancelMessage, cancelMessage));
                                }

                                @Override
                                public void onClickPositiveButton() {
                                    // Request account deletion
                                    deleteAccount(activity, loginType, callback);
                                }
                            }
                    );
                });
    }

    /**
     * Runs three steps in order: fetch an encrypted token, open the unregistration page with it,
     * then ask for the user's status to learn the outcome. Each step starts inside the previous
     * step's callback.
     */
    private void deleteAccount(@NonNull Activity activity, int loginType, @NonNull AccountDeletionCallback callback) {

        // Request encryption token by Nexon SN
        NXPGetEncryptTokenByNexonSNRequest encryptTokenByNexonSNRequest = new NXPGetEncryptTokenByNexonSNRequest();
        NXToyRequestPostman.getInstance().postRequest(encryptTokenByNexonSNRequest, nxToyResult -> {

            // Check if the encryption token request was successful
            int errorCode = nxToyResult.errorCode;
            if (errorCode != AuthErrorCode.Success.value) {
                // A token failure ends the flow here with the server's error text and detail.
                callback.onResult(new NXPAuthError(errorCode, nxToyResult.errorText, nxToyResult.errorDetail));
                return;
            }

            NXPGetEncryptTokenByNexonSNResult encryptTokenByNexonSNResult = (NXPGetEncryptTokenByNexonSNResult) nxToyResult;
            // The member access code comes from common preferences; the runnable runs once the
            // page reports back.
            showAccountDeletionPage(activity, encryptTokenByNexonSNResult.result.encrypt, NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode(), () -> {

                // Request the user status to confirm the deletion
                NXPGetNexonUserStatusRequest request = new NXPGetNexonUserStatusRequest(loginType);
                // Status is queried with the login type captured in delete; the page's own outcome
                // is never consulted.
                NXToyRequestPostman.getInstance().postRequest(request, statusResult -> {

                    // A successful status request means the account still exists, so the deletion failed
                    if (statusResult.errorCode == AuthErrorCode.Success.value) {
                        String errorMessage = stringResourceReader.getString(R.string.npres_request_failed);
                        callback.onResult(new NXPAuthError(AuthErrorCode.UnregisterNexonAccountFailed.value, errorMessage, errorMessage));
                    } else {
                        // Any non-success status code is taken to mean the account no longer
                        // exists, so null reports a completed deletion.
                        callback.onResult(null);
                    }

                });

            });
        });
    }

    /**
     * Looks up the NXCom provider plugin and opens its unregistration flow with the token and
     * access code. A missing or different plugin throws a RuntimeException instead of reporting
     * through the callback.
     */
    private void showAccountDeletionPage(@NonNull Activity activity, @NonNull String appCrypt, @NonNull String memberAccessCode, @NonNull Runnable task) {
        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());
        if (!(plugin instanceof NPNexonCom)) {
            throw new RuntimeException("Nexon Auth Provider not found.");
        }

        NPNexonCom nexonCom = (NPNexonCom) plugin;
        // The error info is ignored: the task runs whatever the page returns, and the status check
        // decides the result.
        nexonCom.unregisterNexonMembership(activity, appCrypt, memberAccessCode, npErrorInfo -> task.run());
    }

    @NonNull
    @Override
    public String getTitle() {
        return stringResourceReader.getString(R.string.npres_withdrawal_confirm_title);
    }

    @NonNull
    @Override
    public String getDescription() {
        // String.format fills the header template's placeholder with the application name; a
        // template "%s data will be removed" and an app named Demo would give "Demo data will be
        // removed".
        return String.format(stringResourceReader.getString(R.string.npres_withdrawal_confirm_header_message), NXApplicationUtil.getApplicationName(applicationContext));
    }

    @NonNull
    @Override
    public String getWarningText() {
        return stringResourceReader.getString(R.string.npres_withdrawal_confirm_header_warning_message);
    }

    @NonNull
    @Override
    public String getQuestionText() {
        return stringResourceReader.getString(R.string.npres_withdrawal_confirm_footer_message);
    }

    @NonNull
    @Override
    public String getHighlightedText() {
        return stringResourceReader.getString(R.string.npres_withdrawal_confirm_footer_highlighted_message);
    }

    /**
     * Unlike the Arena account, this class fills both the update-interval and the warning texts.
     */
    @NonNull
    @Override
    public String getUpdateIntervalText() {
        return stringResourceReader.getString(R.string.npres_withdrawal_confirm_play_list_description);
    }

    /**
     * This getter and the two button-text getters below read their strings in KO_KR, while the
     * title, description and other texts use the reader's default locale.
     */
    @NonNull
    @Override
    public String getCurrentPlayingGamesText() {
        return stringResourceReader.getString(R.string.npres_account_deletion_alert_play_game_list, NXLocale.LOCALE.KO_KR.getLocaleCode());
    }

    @NonNull
    @Override
    public String getConfirmButtonText() {
        return stringResourceReader.getString(R.string.confirm, NXLocale.LOCALE.KO_KR.getLocaleCode());
    }

    @NonNull
    @Override
    public String getCancelButtonText() {
        return stringResourceReader.getString(R.string.npres_cancel, NXLocale.LOCALE.KO_KR.getLocaleCode());
    }
}
