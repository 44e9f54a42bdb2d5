package kr.co.callalin.npaccount.insign;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * The InSign server's simple sign-up page: the page makes the account and opens the
 * simplesignup scheme with the new id and password (Base64), which the callback is handed to sign
 * in with.
 */
public class NXPInSign {
    private static final String SIMPLE_SIGN_UP_PATH = "/simple-signup";
    private static final String SIMPLE_SIGN_UP_SCHEME = "simplesignup";

    public interface SimpleSignUpCallback {
        void onSuccess(@NonNull String encodedID, @NonNull String encodedPassword);

        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * The callback is told once: the credentials the page hands back (missing ones are
     * InvalidSignUpCredentials), or UserCancel when the page is closed first.
     */
    public void showSimpleSignUpPage(@NonNull Activity activity, @NonNull SimpleSignUpCallback callback) {
        String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign) + SIMPLE_SIGN_UP_PATH;
        SimpleSignUpDialog dialog = new SimpleSignUpDialog();
        // SimpleSignUpDialog is built directly, so it borrows the arguments newInstance makes for
        // this URL with the non-legacy UI.
        dialog.setArguments(NXPWebDialog.newInstance(activity, new NXPWebInfo(url), false).getArguments());
        dialog.callback = callback;
        // Closing the page without the scheme answers UserCancel. After a scheme answer the
        // callback is already cleared, so this does nothing.
        dialog.setCloseListener(result -> dialog.answer(null));
        // Same tag as NXBoardManager, so NXBoardManager.closeWeb also closes this page.
        dialog.showDialog(activity, "NXPWebDialog");
    }

    /** The sign-up page's dialog: it watches for the page's scheme. */
    public static class SimpleSignUpDialog extends NXPWebDialog {
        @Nullable
        private SimpleSignUpCallback callback;

        private void answer(@Nullable Uri uri) {
            // The callback is taken and cleared before it is called. This way, a scheme answer
            // followed by the close listener reports only once.
            SimpleSignUpCallback answered = callback;
            callback = null;
            if (answered == null) {
                return;
            }
            String id = uri == null ? null : uri.getQueryParameter("id");
            String password = uri == null ? null : uri.getQueryParameter("password");
            if (uri == null) {
                answered.onFailure(AuthErrorCode.UserCancel.value, "user cancel");
            } else if (NXStringUtil.isNullOrEmpty(id) || NXStringUtil.isNullOrEmpty(password)) {
                answered.onFailure(AuthErrorCode.InvalidSignUpCredentials.value, "invalid sign-up credentials");
            } else {
                // Both values are passed on still Base64-encoded, as the page sent them.
                answered.onSuccess(id, password);
            }
        }

        @Override
        protected WebViewClient getWebViewClient() {
            return new NPWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Any other scheme, including the page's own web links, loads normally in the
                    // web view.
                    if (!SIMPLE_SIGN_UP_SCHEME.equals(request.getUrl().getScheme())) {
                        return false;
                    }
                    answer(request.getUrl());
                    // answer runs first. If dismissing fires the close listener, that listener
                    // finds the callback already cleared.
                    dismiss();
                    return true;
                }
            };
        }
    }
}
