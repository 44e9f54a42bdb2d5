package kr.co.callalin.toy.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NXPDialogFragment;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;

/**
 * Base of the SDK's full-window dialogs: each builds its content in createView, under the SDK's
 * dialog theme (full screen in landscape).
 */
public abstract class NPDialogBase extends NXPDialogFragment {

    /**
     * The application context, kept because it outlives the activity the dialog is attached to.
     */
    protected Context applicationContext;

    /** Made when the dialog is attached to its activity. */
    protected NPLoadingDialog progressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        applicationContext = context.getApplicationContext();
        // Made once: a later attach keeps the first NPLoadingDialog and the activity it was built
        // with. It is only made when the context is an Activity.
        if (progressDialog == null && context instanceof Activity) {
            progressDialog = new NPLoadingDialog((Activity) context);
        }
    }

    /**
     * Shows the SDK's loading dialog over this one while a request runs.
     */
    public void showProgressDialog() {
        // Made late when onAttach saw no Activity. With no activity now either, nothing is shown.
        if (progressDialog == null && getActivity() != null) {
            progressDialog = new NPLoadingDialog(getActivity());
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public boolean isShowingProgressDialog() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Told a URL scheme the page opened, with the query string of that URL ("" without one).
     */
    public interface UrlSchemeCallbackWithQueryString extends NXPWebSchemeActionListener {
        void callback(String scheme, String queryString);

        @Override
        default void actionPerformed(String scheme, String schemeData) {
            // Only the first '?' splits. For example "x?a=1&b=2" gives "a=1&b=2", while null data
            // or data without '?' gives "".
            int query = schemeData == null ? -1 : schemeData.indexOf('?');
            callback(scheme, query < 0 ? "" : schemeData.substring(query + 1));
        }
    }

    public static int getToyDefaultTheme(@Nullable Context context) {
        // A null context or any orientation but landscape gives the windowed theme.
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? R.style.ToyDialogThemeFullScreen : R.style.ToyDialogTheme;
    }

    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // savedInstanceState is not passed on, so createView builds only from the dialog's fields.
        return createView(inflater, container);
    }
}
