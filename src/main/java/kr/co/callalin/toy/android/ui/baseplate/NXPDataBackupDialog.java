/*
 * Shows the backup code and its expiry date from a token result handed in at creation, and reports
 * that same result to the result listener when the user confirms or presses back. newInstance puts
 * the theme and title in the arguments and keeps the result in a field. createView reads that
 * field to fill in the code and the date. close hands the result on once and then dismisses.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Shows a guest's backup code and until when it restores the account on another device; the
 * result listener hears the code's result once the dialog closes.
 */
public class NXPDataBackupDialog extends NPDialogBase {

    public static final String TAG = "NXPDataBackupDialog";

    private NPListener resultListener;
    private NXToyCreateMGTokenResult backupResult;

    public static NXPDataBackupDialog newInstance(Activity activity, @Nullable String title, @NonNull NXToyCreateMGTokenResult result) {
        NXPDataBackupDialog dialog = new NXPDataBackupDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString("title", title);
        dialog.setArguments(bundle);
        // The result is kept on the instance, not in the arguments; createView and close both read
        // it from here.
        dialog.backupResult = result;
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.nxp_data_backup_view, container, false);
        String title = getArguments().getString("title");
        // A null or empty title leaves the layout's own title text in place.
        if (title != null && !title.isEmpty()) {
            ((TextView) view.findViewById(R.id.title)).setText(title);
        }
        ((TextView) view.findViewById(R.id.mgToken)).setText(backupResult.result.mgToken);
        ((TextView) view.findViewById(R.id.expirationDate)).setText(String.format(
                NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_backup_expiration_date_text), backupResult.result.expireDate));
        view.findViewById(R.id.confirmBtn).setOnClickListener(v -> close());
        return view;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // The listener is cleared before it is called, so if close runs twice (confirm, then back
        // before the dismiss lands) it hears the result only once; it is told before the dismiss.
        NPListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onResult(backupResult);
        }
        dismiss();
    }
}
