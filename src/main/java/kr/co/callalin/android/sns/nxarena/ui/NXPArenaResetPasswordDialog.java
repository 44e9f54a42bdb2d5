/*
 * Shows the arena's reset form: a mailed code, a new password and its confirmation. These are
 * checked locally before one reset request is posted with the protect mode and address from the
 * arguments. Results go through the base class, so they are told at most once. SUCCESS hands back
 * the address under KEY_EMAIL_ID and closes; any other answer shows its error alert and keeps the
 * form open. The close and cancel buttons tell 90203 and 90201.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.util.NXCharUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;

import kr.co.callalin.android.sns.nxarena.api.request.NXPResetPasswordRequest;
import kr.co.callalin.mdev.android.view.NXInputEditView;

/**
 * Sets a new password with the code the arena mailed (protect mode 1: an N mode account's
 * reactivation; 0: a forgotten password); SUCCESS hands back the address (KEY_EMAIL_ID).
 */
public class NXPArenaResetPasswordDialog extends NXPArenaCodeDialogBase {
    /**
     * The argument key for the protect mode, read when the reset is sent; if the key is absent,
     * getInt gives 0.
     */
    private static final String KEY_PROTECT_MODE = "mode";

    /**
     * The address goes under KEY_EMAIL_ID, which getEmailId reads back and returns as "" when it
     * is missing.
     */
    public static NXPArenaResetPasswordDialog newInstance(Activity activity, int protectMode, String emailId) {
        NXPArenaResetPasswordDialog dialog = new NXPArenaResetPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_PROTECT_MODE, protectMode);
        args.putString(KEY_EMAIL_ID, emailId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View root = inflater.inflate(R.layout.nxp_nexon_arena_reset_password_view, container, false);
        NXInputEditView codeInput = root.findViewById(R.id.nexon_arena_reset_password_code_edit_text);
        NXInputEditView passwordInput = root.findViewById(R.id.nexon_arena_reset_password_password_edit_text);
        NXInputEditView confirmInput = root.findViewById(R.id.nexon_arena_reset_password_confirm_edit_text);
        codeInput.setHint(getLocalizedString(R.string.npres_auth_arena_verify_code_hint));
        passwordInput.setHint(getLocalizedString(R.string.npres_auth_arena_verify_new_password_hint));
        passwordInput.setTransformationMethod();
        confirmInput.setHint(getLocalizedString(R.string.npres_auth_arena_verify_new_password_confirm_hint));
        confirmInput.setTransformationMethod();
        label(root, R.id.nexon_arena_reset_password_title, R.string.npres_auth_arena_reset_password_title, null);
        label(root, R.id.nexon_arena_reset_password_main_message, R.string.npres_auth_arena_reset_password_verify_description, null);
        label(root, R.id.nexon_arena_reset_password_reset, R.string.npres_auth_arena_verify, v -> {
            // Checks run in order and the first failure stops: an empty code, then a password
            // under 8 characters (7 stops, 8 passes), then a mismatch. Only after all three pass
            // is anything sent.
            if (codeInput.getTextLength() <= 0) {
                codeInput.setErrorMessage(getLocalizedString(R.string.npres_auth_arena_need_verification_code));
                return;
            }
            if (passwordInput.getTextLength() < 8) {
                passwordInput.setErrorMessage(getLocalizedString(R.string.npres_auth_arena_need_pw_length_less_than_eight));
                return;
            }
            // The confirmation copy is zeroed right after the comparison; the password copy is
            // zeroed on a mismatch, or just after the request has hashed it.
            char[] password = NXCharUtil.getChars(passwordInput.getTextEditable());
            char[] confirm = NXCharUtil.getChars(confirmInput.getTextEditable());
            boolean same = NXCharUtil.equals(password, confirm);
            Arrays.fill(confirm, '\0');
            if (!same) {
                Arrays.fill(password, '\0');
                confirmInput.setErrorMessage(getLocalizedString(R.string.npres_auth_arena_passwords_do_not_match));
                return;
            }
            showProgressDialog();
            String emailId = getEmailId();
            // The request hashes the password in its constructor, so zeroing the array on the next
            // line leaves the body intact.
            NXPResetPasswordRequest request = new NXPResetPasswordRequest(getArguments().getInt(KEY_PROTECT_MODE), emailId, codeInput.getText().trim(), password);
            Arrays.fill(password, '\0');
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                // succeeded dismisses the progress dialog and, on failure, shows the error alert
                // and leaves the form open for another try.
                if (succeeded(result)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_EMAIL_ID, emailId);
                    invokeResult(result.errorCode, result.errorText, bundle);
                    dismiss();
                }
            });
        });
        // The close button tells 90203 and the cancel text goes through onBackPressed, which tells
        // 90201; neither does anything while a request is in progress.
        bindCloseButtons(root, R.id.nexon_arena_reset_password_cancel);
        return root;
    }
}
