/*
 * Shows NXPUserInfoView and wires its login history controls to NXPLoginHistoryDialog. The
 * exposure switch asks for a TURNON or TURNOFF confirmation, and the delete button asks for a
 * DELETE one. onDismiss takes the close listener out of its field before calling it, so it hears
 * SUCCESS once, whatever happened inside.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPUserInfoView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * A dialog about the signed-in user. By itself it is the account settings (NXPUserInfoView): the
 * login history exposure switch and delete button, each confirmed in the login history dialog.
 * Kinds that show something else (the Nexon account withdrawal) build their own view.
 */
public class NPUserInfoDialog extends NPDialogBase {

    @Nullable
    private NXPAccountSettingsListener closeListener;

    public static NPUserInfoDialog newInstance(Activity activity) {
        NPUserInfoDialog dialog = new NPUserInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(bundle);
        return dialog;
    }

    /** Told once, when the dialog closes. */
    public void setCloseListener(@Nullable NXPAccountSettingsListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXPUserInfoView view = new NXPUserInfoView(inflater.getContext());
        // The login history belongs to a signed-in account.
        boolean signedIn = NXToySessionManager.getInstance().getSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue();
        view.setLoginHistoryExposureEnable(signedIn);
        view.setDeleteLoginHistoryButtonEnable(signedIn);

        Switch exposureSwitch = view.getBinding().switchLoginHistoryExposure;
        // A click listener, not a checked-change one, so the setChecked call below moves the
        // switch back without opening another dialog.
        exposureSwitch.setOnClickListener(v -> {
            // When the click arrives the switch has already toggled, so isChecked is the state
            // asked for: true means turn exposure on.
            boolean exposed = exposureSwitch.isChecked();
            // The switch goes back when the change is cancelled or fails.
            showLoginHistoryDialog(exposed ? NXPLoginHistoryAlertType.TURNON : NXPLoginHistoryAlertType.TURNOFF, result -> {
                // Only SUCCESS keeps the change; for example, turning exposure on and getting any
                // other code sets the switch back to off.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    exposureSwitch.setChecked(!exposed);
                }
            });
        });
        // The delete result is not used; the view is left as it is after a deletion.
        view.getBinding().btnDeleteLoginHistory.setOnClickListener(v -> showLoginHistoryDialog(NXPLoginHistoryAlertType.DELETE, result -> { }));
        return view;
    }

    private void showLoginHistoryDialog(NXPLoginHistoryAlertType alertType, @NonNull NPListener listener) {
        // getActivity() is read at click time, so the history dialog opens on the activity hosting
        // this one at that moment.
        NXPLoginHistoryDialog dialog = NXPLoginHistoryDialog.newInstance(getActivity(), alertType);
        dialog.setListener(listener);
        dialog.showDialog(getActivity(), "NXPLoginHistoryDialog");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        NXPAccountSettingsListener listener = closeListener;
        closeListener = null;
        if (listener != null) {
            // Always SUCCESS with empty texts; the close listener can't tell whether a history
            // setting changed.
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
        }
    }
}
