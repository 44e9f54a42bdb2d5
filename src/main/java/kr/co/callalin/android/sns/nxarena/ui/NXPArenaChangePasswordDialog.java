/*
 * Dialog for changing an arena account password. It checks three password fields locally, then
 * posts a reset request and maps the server's answer to field errors, an alert, or a final result.
 * newInstance puts the theme, a protect mode and the account email into the arguments, and the
 * reset handler reads the email from there when it sends. The outcome reaches the listener from
 * setResultListener at most once, through invokeResult. Back, cancel and close report their own
 * codes, but are ignored while the progress dialog is up. Password characters are copied out of
 * the fields as char arrays and overwritten with '\0' once they are no longer needed.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCharUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendResetPasswordForSUserRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NUIArenaChangePasswordView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaChangePasswordDialog extends NPDialogBase {
    public static final String TAG = "NXPArenaChangePasswordDialog";
    private static final String KEY_PROTECT_MODE = "mode";
    private NUIArenaChangePasswordView changePasswordView;
    /**
     * Cleared after the first delivery in invokeResult, so a later back, close or success cannot
     * report a second result.
     */
    private NPAuthListener resultListener;

    public static NXPArenaChangePasswordDialog newInstance(Activity activity, int protectMode, String emailId) {
        NXPArenaChangePasswordDialog nxpArenaChangePasswordDialog = new NXPArenaChangePasswordDialog();

        Bundle bundle = new Bundle();
        // Everything the dialog needs is put in the arguments rather than in fields, and
        // createView reads the email back from them.
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putInt(KEY_PROTECT_MODE, protectMode);
        bundle.putString("KEY_EMAIL_ID", emailId);
        nxpArenaChangePasswordDialog.setArguments(bundle);

        return nxpArenaChangePasswordDialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container) {
        changePasswordView = (NUIArenaChangePasswordView) layoutInflater.inflate(R.layout.nxp_nexon_arena_change_password_view, container, false);
        changePasswordView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        changePasswordView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onPressCloseButton();
            }
        });

        changePasswordView.setResetPasswordButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                Context context = view.getContext();
                NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
                String locale = controller.getLocale();

                // Checks run in this order and stop at the first failure: current password
                // present, new password at least 8 chars, confirmation at least 8 chars. For
                // example, a 7-char new password stops at the second check. The empty-current case
                // shows its text through setPasswordErrorMessage.
                if (changePasswordView.getCurrentPasswordLength() <= 0) {
                    changePasswordView.setPasswordErrorMessage(NXLocalizedString.getText(context, locale, R.string.npres_auth_arena_need_pw));
                    return;
                }

                if (changePasswordView.getPasswordLength() < 8) {
                    changePasswordView.setPasswordErrorMessage(NXLocalizedString.getText(context, locale, R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                if (changePasswordView.getConfirmPasswordLength() < 8) {
                    changePasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(context, locale, R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                Editable passwordEditable = changePasswordView.getPasswordTextEditable();
                Editable confirmPasswordEditable = changePasswordView.getConfirmPasswordTextViewTextEditable();
                Editable currentPasswordEditable = changePasswordView.getCurrentPasswordTextEditable();

                if (passwordEditable == null || confirmPasswordEditable == null || currentPasswordEditable == null) {
                    ToyLog.e("EditText is null.");
                    return;
                }

                char[] chars = NXCharUtil.getChars(passwordEditable);
                char[] confirmChars = NXCharUtil.getChars(confirmPasswordEditable);

                // On mismatch both arrays are zeroed before returning. currentPasswordChars has
                // not been read yet, so there is nothing else to clear.
                if (!NXCharUtil.equals(chars, confirmChars)) {
                    changePasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(context, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_passwords_do_not_match));
                    Arrays.fill(chars, '\0');
                    Arrays.fill(confirmChars, '\0');
                    return;
                }

                // Once it matches, the confirmation copy is not needed. chars goes on as the new
                // password and is zeroed when the request completes.
                Arrays.fill(confirmChars, '\0');

                char[] currentPasswordChars = NXCharUtil.getChars(currentPasswordEditable);
                String emailId = getArguments().getString("KEY_EMAIL_ID", "").trim();

                sendChangePasswordForUnprotectSMode(emailId, currentPasswordChars, chars);
            }
        });

        changePasswordView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // The reset button starts disabled; nothing in this dialog enables it.
        changePasswordView.setResetPasswordButtonEnabled(false);

        return changePasswordView;
    }

    @Override
    public void onBackPressed() {
        // While a request is running, back does nothing, so no cancel result can go out ahead of
        // the request's result.
        if (progressDialog.isShowing()) {
            return;
        }

        // Sends the result first and then calls the base back handling.
        invokeResult(90201, "user cancel", new Bundle());
        super.onBackPressed();
    }

    public void setResultListener(NPAuthListener npAuthListener) {
        resultListener = npAuthListener;
    }

    private void onPressCloseButton() {
        // Same guard as back. Here the result carries the close code and message, and the dialog
        // is dismissed directly.
        if (isShowingProgressDialog()) {
            return;
        }

        invokeResult(90203, "user close", new Bundle());
        dismiss();
    }

    private void sendChangePasswordForUnprotectSMode(final String emailId, final char[] currentPassword, final char[] newPassword) {
        // The progress dialog stays up until onComplete, which also makes back and close do
        // nothing in the meantime.
        showProgressDialog();

        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        NXPSendResetPasswordForSUserRequest postRequest = new NXPSendResetPasswordForSUserRequest(emailId, currentPassword, newPassword, locale);
        NXToyRequestPostman.getInstance().postRequest(postRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();

                // All three fields are emptied and both arrays zeroed whatever the outcome, so
                // after an error the user must type every password again.
                changePasswordView.clearCurrentPasswordText();
                changePasswordView.clearPasswordText();
                changePasswordView.clearConfirmPasswordText();

                Arrays.fill(currentPassword, '\0');
                Arrays.fill(newPassword, '\0');

                // The two known password errors show the server text under the matching field and
                // leave the dialog open for another try.
                if (result.errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode()) {
                    changePasswordView.setCurrentPasswordErrorMessage(result.errorText);
                    return;
                }

                if (result.errorCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {
                    changePasswordView.setConfirmPasswordErrorMessage(result.errorText);
                    return;
                }

                // Any other failure shows an alert, delivers no result and keeps the dialog open.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPArenaUtil.showErrorAlert(getActivity(), result.errorText, result.errorCode);
                    return;
                }

                // On success the listener gets the server code and text plus the email that was
                // sent, and then the dialog closes.
                Bundle bundle = new Bundle();
                bundle.putString("KEY_EMAIL_ID", emailId);
                invokeResult(result.errorCode, result.errorText, bundle);
                dismiss();
            }
        });
    }

    private void invokeResult(int authResultCode, String authResultMessage, Bundle metadata) {
        if (resultListener != null) {
            resultListener.onResult(authResultCode, authResultMessage, metadata);
            resultListener = null;
        }
    }
}
