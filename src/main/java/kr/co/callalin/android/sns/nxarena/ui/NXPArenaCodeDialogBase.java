package kr.co.callalin.android.sns.nxarena.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * What the arena's code dialogs (send code, verify code, reset password) share: their result,
 * told once (back 90201, close 90203, or the request's answer), their labels and their close and
 * cancel buttons.
 */
public abstract class NXPArenaCodeDialogBase extends NPDialogBase {
    /**
     * The argument key for the account address. The reset dialogs also use it as the key for the
     * address in their SUCCESS bundle.
     */
    static final String KEY_EMAIL_ID = "KEY_EMAIL_ID";

    @Nullable
    private NPAuthListener resultListener;

    public void setResultListener(NPAuthListener listener) {
        resultListener = listener;
    }

    /**
     * The listener is told at most once and then dropped. A back or close after the answer has
     * been told reports nothing more.
     */
    void invokeResult(int errorCode, String errorText, @Nullable Bundle data) {
        if (resultListener != null) {
            resultListener.onResult(errorCode, errorText, data);
            resultListener = null;
        }
    }

    String getEmailId() {
        // This is empty rather than null when there are no arguments or no address, so the
        // requests always get a string.
        return getArguments() == null ? "" : getArguments().getString(KEY_EMAIL_ID, "");
    }

    String getLocalizedString(int resId) {
        // This uses the SDK's stored locale rather than the device's, so the labels follow the
        // language the SDK is set to.
        return NXLocalizedString.getText(applicationContext, NXToyCommonPreferenceController.getInstance().getLocale(), resId);
    }

    /** Labels a text view of the dialog, and hands it the listener when one is given. */
    void label(@NonNull View root, int viewId, int stringId, @Nullable View.OnClickListener listener) {
        TextView view = root.findViewById(viewId);
        // A layout without this view is skipped instead of failing.
        if (view != null) {
            view.setText(getLocalizedString(stringId));
            if (listener != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /** Wires the close button (90203) and the cancel text (back, 90201). */
    void bindCloseButtons(@NonNull View root, int cancelId) {
        View close = root.findViewById(R.id.closeBtn);
        if (close != null) {
            close.setOnClickListener(v -> {
                // Close is ignored while a request is in flight, so a close cannot be reported
                // ahead of that request's answer.
                if (!isShowingProgressDialog()) {
                    invokeResult(90203, "user close", new Bundle());
                    dismiss();
                }
            });
        }
        // The cancel text takes the same path as the system back key, so both report 90201 and
        // both are blocked during a request.
        label(root, cancelId, R.string.npres_auth_arena_cancel, v -> onBackPressed());
    }

    /** SUCCESS goes on to the next step; any other answer shows its error and keeps the dialog. */
    boolean succeeded(NXToyResult result) {
        // The progress dialog is dismissed whatever the answer, so after an error the user can
        // correct the input and retry.
        dismissProgressDialog();
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            NXPArenaUtil.showErrorAlert(getActivity(), result.errorText, result.errorCode);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while a request is in flight.
        if (isShowingProgressDialog()) {
            return;
        }
        invokeResult(90201, "user cancel", new Bundle());
        super.onBackPressed();
    }
}
