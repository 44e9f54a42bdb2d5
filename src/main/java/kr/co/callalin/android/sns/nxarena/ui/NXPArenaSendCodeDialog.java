/*
 * Collects an address, posts a verification-code request for it with the SDK's saved locale, and
 * on success opens the password-reset dialog for that same address. This dialog stays open under
 * the reset dialog. It closes itself only when the reset dialog reports SUCCESS or 90203, and it
 * passes that result up through invokeResult.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.nxarena.api.request.NXPSendVerificationCodeRequest;
import kr.co.callalin.mdev.android.view.NXInputEditView;

/**
 * A forgotten password: mails a code to the address given, then opens the reset dialog; SUCCESS
 * hands back the address (KEY_EMAIL_ID) once the new password is set.
 */
public class NXPArenaSendCodeDialog extends NXPArenaCodeDialogBase {

    /**
     * Only the theme goes into the arguments, because the address is typed into the dialog rather
     * than passed in.
     */
    public static NXPArenaSendCodeDialog newInstance(Activity activity) {
        NXPArenaSendCodeDialog dialog = new NXPArenaSendCodeDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View root = inflater.inflate(R.layout.nxp_nexon_arena_send_code_view, container, false);
        NXInputEditView idInput = root.findViewById(R.id.nexon_arena_send_code_id_edit_text);
        idInput.setHint(getLocalizedString(R.string.npres_auth_arena_email_hint));
        label(root, R.id.nexon_arena_send_code_title, R.string.npres_auth_arena_reset_password_title, null);
        label(root, R.id.nexon_arena_send_code_main_message, R.string.npres_auth_arena_reset_password_description, null);
        label(root, R.id.nexon_arena_send_code_send_code, R.string.npres_auth_arena_reset_password_send_code, v -> {
            // Trimming makes a field of spaces count as empty. For example, "  " becomes "", which
            // shows the need-id error and sends no request.
            String emailId = idInput.getText().trim();
            if (emailId.isEmpty()) {
                idInput.setErrorMessage(getLocalizedString(R.string.npres_auth_arena_need_id));
                return;
            }
            showProgressDialog();
            // The request carries the trimmed address and the locale from the common preferences.
            // A result that succeeded rejects is left to that method, and this callback does
            // nothing more with it.
            NXToyRequestPostman.getInstance().postRequest(
                    new NXPSendVerificationCodeRequest(emailId, NXToyCommonPreferenceController.getInstance().getLocale()), result -> {
                        if (succeeded(result)) {
                            // The lambda captured the trimmed address, so the reset dialog works
                            // on the exact address the code was sent to.
                            showResetPasswordDialog(emailId);
                        }
                    });
        });
        bindCloseButtons(root, R.id.nexon_arena_send_code_cancel_message);
        return root;
    }

    private void showResetPasswordDialog(String emailId) {
        Activity activity = getActivity();
        // The reset dialog is built for the address that received the code.
        NXPArenaResetPasswordDialog resetPasswordDialog = NXPArenaResetPasswordDialog.newInstance(activity, 0, emailId);
        resetPasswordDialog.setResultListener((errorCode, errorText, resultData) -> {
            // Any other code leaves both the listener and this dialog untouched. The result is
            // handed on before dismiss, so the caller gets it even as this dialog closes.
            if (errorCode == NXToyErrorCode.SUCCESS.getCode() || errorCode == 90203) {
                invokeResult(errorCode, errorText, resultData);
                dismiss();
            }
        });
        // The tag string names the reset dialog when it is shown on the same activity.
        resetPasswordDialog.showDialog(activity, "NXPArenaResetPasswordDialog");
    }
}
