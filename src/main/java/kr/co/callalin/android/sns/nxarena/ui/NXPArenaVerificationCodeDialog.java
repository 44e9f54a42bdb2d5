/*
 * Takes the code mailed to an address and posts it with that address for checking. The address
 * comes in through newInstance under KEY_EMAIL_ID, and the request reads it with getEmailId. A
 * code the arena accepts is answered with the result's own code and text, and then the dialog
 * closes. Any other outcome leaves the dialog open for another try.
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
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyCodeRequest;
import kr.co.callalin.mdev.android.view.NXInputEditView;

/**
 * The account's address is not verified yet: takes the code the arena mailed it and answers
 * SUCCESS once the arena accepts it.
 */
public class NXPArenaVerificationCodeDialog extends NXPArenaCodeDialogBase {

    /**
     * The caller supplies the address the code was mailed to, since this dialog has no field for
     * it.
     */
    public static NXPArenaVerificationCodeDialog newInstance(Activity activity, String emailId) {
        NXPArenaVerificationCodeDialog dialog = new NXPArenaVerificationCodeDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        // The address travels in the arguments rather than in a field of the instance.
        args.putString(KEY_EMAIL_ID, emailId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View root = inflater.inflate(R.layout.nxp_nexon_arena_verify_code_view, container, false);
        NXInputEditView codeInput = root.findViewById(R.id.nexon_arena_verify_code_code_edit_text);
        codeInput.setHint(getLocalizedString(R.string.npres_auth_arena_verify_code_hint));
        label(root, R.id.nexon_arena_verify_code_title, R.string.npres_auth_arena_email_verify_title, null);
        label(root, R.id.nexon_arena_verify_code_main_message, R.string.npres_auth_arena_email_verify, null);
        label(root, R.id.nexon_arena_verify_code_verify, R.string.npres_auth_arena_verify, v -> {
            // The code is trimmed, so a code of only spaces is treated as missing and no request
            // is sent.
            String code = codeInput.getText().trim();
            if (code.isEmpty()) {
                codeInput.setErrorMessage(getLocalizedString(R.string.npres_auth_arena_need_verification_code));
                return;
            }
            showProgressDialog();
            // The address comes from the dialog's arguments and the code from the field, so both
            // must belong to the same mailing.
            NXToyRequestPostman.getInstance().postRequest(new NXPVerifyCodeRequest(getEmailId(), code), result -> {
                if (succeeded(result)) {
                    // The bundle is empty. Unlike the send-code dialog, nothing but the code and
                    // text goes back to the caller. The result is delivered before the dismissal.
                    invokeResult(result.errorCode, result.errorText, new Bundle());
                    dismiss();
                }
            });
        });
        // The cancel control closes the dialog without any result of its own from this class.
        bindCloseButtons(root, R.id.nexon_arena_verify_code_cancel);
        return root;
    }
}
