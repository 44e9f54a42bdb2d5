/*
 * Static helpers the arena dialogs call for messages and the sign-up page. Each entry point that
 * takes an Activity does nothing when that activity is null. The error alert also skips an
 * activity that is finishing. The sign-up address is built fresh on each call from the configured
 * Page host.
 */
package kr.co.callalin.android.sns.nxarena.util;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.NXBoardManager;

/**
 * What the arena sign-in dialogs share: their messages and the arena's sign-up page (a page of
 * the account server's Page host).
 */
public final class NXPArenaUtil {
    /**
     * This path already has its leading slash, so it is appended straight after the host URL with
     * no separator added.
     */
    private static final String SIGN_UP_PATH = "/arena/signup";

    private NXPArenaUtil() {
    }

    /**
     * A null activity is skipped silently, so callers need not check it after a screen has gone.
     */
    public static void showToastMessage(@Nullable Activity activity, String message) {
        if (activity != null) {
            NXToastUtil.show(activity, message);
        }
    }

    /**
     * The server's text with its code, over one confirm button.
     */
    public static void showErrorAlert(@Nullable Activity activity, String errorText, int errorCode) {
        // A finishing activity is skipped as well, so no alert is opened on a screen that is going
        // away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        // The server's text is followed by its code in parentheses. For example, "Invalid code"
        // and 1234 give "Invalid code (1234)".
        dialog.setMessage(errorText + " (" + errorCode + ")");
        // The confirm button has no click listener of its own, and its label comes from the SDK's
        // locale manager.
        dialog.setPositiveButton(NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.npres_auth_arena_error_alret_confirm), null);
        dialog.show();
    }

    public static String getSignUpURL() {
        // The result is the Page host followed by /arena/signup, so the page lives on whichever
        // server the configuration points to at call time.
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page) + SIGN_UP_PATH;
    }

    public static void showWeb(@Nullable Activity activity, String url) {
        if (activity != null) {
            // The address is wrapped in an NXPWebInfo and opened through the board manager.
            NXBoardManager.getInstance().showWeb(activity, new NXPWebInfo(url), null);
        }
    }
}
