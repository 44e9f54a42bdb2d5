/*
 * Joins the four code fields into one code, asks NPAccount to restore the guest data with it, and
 * waits on a progress dialog for the answer. A failed answer shows an error line and keeps the
 * dialog open for another try, with the listener still set. Success shows a toast and goes through
 * answer. Back and the cancel button also go through answer, with LOGIN_USER_CANCELED. answer
 * hands a result to the listener at most once and dismisses.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Takes a guest's backup code in its four parts and restores the guest's account on this device;
 * a wrong code is shown and the dialog stays. The result listener hears the restore, or a cancel.
 */
public class NXPDataRestoreDialog extends NPDialogBase {

    public static final String TAG = "NXPDataRestoreDialog";

    /**
     * The code's parts in order: restore joins the fields' trimmed texts in this order with no
     * separator, so "AB12 ", "CD34", "EF" and an empty fourth field give "AB12CD34EF". An empty
     * field adds nothing, and the joined code is sent whatever its length.
     */
    private static final int[] CODE_FIELDS = {R.id.migrationCodeEditText1, R.id.migrationCodeEditText2,
            R.id.migrationCodeEditText3, R.id.migrationCodeEditText4};

    private NPListener resultListener;

    public static NXPDataRestoreDialog newInstance(Activity activity, @Nullable String title) {
        NXPDataRestoreDialog dialog = new NXPDataRestoreDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString("title", title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.nxp_data_restore_view, container, false);
        String title = getArguments().getString("title");
        if (title != null && !title.isEmpty()) {
            ((TextView) view.findViewById(R.id.title)).setText(title);
        }
        view.findViewById(R.id.dataRestoreCodeLoginBtn).setOnClickListener(v -> restore(view));
        view.findViewById(R.id.btCancel).setOnClickListener(v -> onBackPressed());
        return view;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onBackPressed() {
        answer(new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled"));
    }

    private void restore(View view) {
        StringBuilder code = new StringBuilder();
        for (int field : CODE_FIELDS) {
            code.append(((TextView) view.findViewById(field)).getText().toString().trim());
        }
        TextView error = view.findViewById(R.id.dataRestoreErrorDescription);
        // The error line from an earlier failed try is hidden before the new request goes out.
        error.setVisibility(View.GONE);
        showProgressDialog();
        NPAccount.getInstance(getActivity()).restoreGuestData(code.toString(), result -> {
            dismissProgressDialog();
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
            // On failure the dialog stays and the listener is kept, so the user can correct the
            // code and try again.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                error.setText(localeManager.getString(R.string.npres_restore_fail_code));
                error.setVisibility(View.VISIBLE);
                return;
            }
            Toast.makeText(applicationContext, localeManager.getString(R.string.npres_restore_restore_success), Toast.LENGTH_SHORT).show();
            answer(result);
        });
    }

    private void answer(NXToyResult result) {
        // Taking the listener out first means a later answer (for example back after a success)
        // reaches nobody, so the listener hears one result.
        NPListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onResult(result);
        }
        dismiss();
    }
}
