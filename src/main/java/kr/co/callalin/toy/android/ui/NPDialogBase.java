package kr.co.callalin.toy.android.ui;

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

/**
 * Base of the SDK's full-window dialogs: each builds its content in createView, under the SDK's
 * dialog theme (full screen in landscape).
 */
public abstract class NPDialogBase extends NXPDialogFragment {

    /**
     * Told a URL scheme the page asked for, with its query string.
     */
    public interface UrlSchemeCallbackWithQueryString {
        void callback(String scheme, String queryString);
    }

    public static int getToyDefaultTheme(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? R.style.ToyDialogThemeFullScreen : R.style.ToyDialogTheme;
    }

    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }
}
