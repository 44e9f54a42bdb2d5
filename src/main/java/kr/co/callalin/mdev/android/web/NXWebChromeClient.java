package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import kr.co.callalin.toy.android.ui.board.NPWebDialogBase;

/**
 * Chrome client of the SDK's web dialogs: a page that closes its window (window.close()) closes
 * the dialog it is shown in.
 */
public class NXWebChromeClient extends WebChromeClient {
    /**
     * Protected, so subclasses reach the activity and the dialog they were built with.
     */
    protected final Activity activity;
    protected final NPWebDialogBase dialog;

    public NXWebChromeClient(@NonNull Activity activity, @NonNull NPWebDialogBase dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        // The AllowingStateLoss form does not fail when the page closes after the activity has
        // saved its state, where a plain dismiss would throw.
        dialog.dismissAllowingStateLoss();
    }
}
