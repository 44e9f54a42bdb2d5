package kr.co.callalin.npaccount.board;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * Opens the SDK's web pages (event links, play-now help pages) in its web dialog; the close
 * listener hears when the page is closed.
 */
public class NXBoardManager {
    private static final NXBoardManager INSTANCE = new NXBoardManager();

    private NXBoardManager() {}

    public static NXBoardManager getInstance() {
        return INSTANCE;
    }

    public void showWeb(@NonNull Activity activity, @NonNull NXPWebInfo webInfo, @Nullable NPCloseListener closeListener) {
        // Callers who don't choose get the legacy UI.
        showWeb(activity, webInfo, true, closeListener);
    }

    public void showWeb(@NonNull Activity activity, @NonNull NXPWebInfo webInfo, boolean isLegacyUi, @Nullable NPCloseListener closeListener) {
        NXPWebDialog dialog = NXPWebDialog.newInstance(activity, webInfo, isLegacyUi);
        dialog.setCloseListener(closeListener);
        // The tag must stay equal to the one closeWeb looks up, or closeWeb will not find the
        // dialog.
        dialog.showDialog(activity, "NXPWebDialog");
    }

    /**
     * Closes the web page showWeb opened, if one is showing.
     */
    public void closeWeb(@NonNull Activity activity) {
        // Looks up the framework fragment by the tag showWeb uses. If nothing holds the tag, or
        // something other than an NXPWebDialog does, nothing is closed.
        android.app.Fragment dialog = activity.getFragmentManager().findFragmentByTag("NXPWebDialog");
        if (dialog instanceof NXPWebDialog) {
            ((NXPWebDialog) dialog).dismiss();
        }
    }
}
