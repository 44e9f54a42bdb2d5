/*
 * Opens a provider's sign-in page in a web dialog. The page's address is built from the InSign
 * server and the service name, and it is stored as JSON in the arguments. A custom WebViewClient
 * watches each navigation. A callback path with both token and state goes to onSuccess; anything
 * else on that path goes to onFailure. Either way the close listener is dropped and the dialog
 * dismissed, so the close listener hears only of pages the user closed early.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * A provider's web sign-in page (the sign-in service's <InSign>/tpa/<service>/signin). The page
 * ends on a callback address carrying the token and state (or an error), which the dialog hands
 * to its callback and closes.
 */
public class NXPNXComLoginByTPADialog extends NXPWebDialog {

    /**
     * At most one of the two methods runs per dialog, because the dialog closes after the first
     * callback navigation.
     */
    public interface WebTPACallback {
        void onSuccess(@NonNull String token, @NonNull String state);

        void onFailure(@NonNull String errorMessage);
    }

    /**
     * The listener may stay null. The callback is still consumed and the dialog still closes, but
     * no one is told the outcome.
     */
    private WebTPACallback resultListener;

    /**
     * For a service name s, the page address is the InSign server URL followed by /tpa/s/signin.
     * The theme and that address are the only arguments.
     */
    public static NXPNXComLoginByTPADialog newInstance(Activity activity, String serviceName) {
        String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign)
                + "/tpa/" + serviceName + "/signin";
        NXPNXComLoginByTPADialog dialog = new NXPNXComLoginByTPADialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_WEB_INFO, NXJsonUtil.toJsonString(new NXPWebInfo(url)));
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(WebTPACallback resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Told when the user closes the page before it ends.
     */
    public void setCloseListener(Runnable listener) {
        // The Runnable is adapted to the base class's listener and ignores the result it receives.
        // A null Runnable clears the listener instead.
        setCloseListener(listener == null ? null : result -> listener.run());
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                // Any navigation whose path does not end in /tpa/callback is left to the WebView,
                // which is how the provider's own pages keep loading.
                if (!uri.getPath().endsWith("/tpa/callback")) {
                    return false;
                }
                String token = uri.getQueryParameter("token");
                String state = uri.getQueryParameter("state");
                if (resultListener != null) {
                    // Both parameters must be present to count as success. A callback with a token
                    // but no state goes to onFailure.
                    if (token != null && state != null) {
                        resultListener.onSuccess(token, state);
                    } else {
                        String error = uri.getQueryParameter("error");
                        // onFailure takes a non-null message, so a callback with no error
                        // parameter reports an empty string.
                        resultListener.onFailure(error == null ? "" : error);
                    }
                }
                // Dropping the close listener before dismissing keeps a page that reached its
                // callback from also being reported as closed by the user.
                closeListener = null;
                // The state-loss variant lets the dismissal go ahead even if the activity has
                // already saved its state.
                dismissAllowingStateLoss();
                // Returning true stops the WebView from loading the callback address itself.
                return true;
            }
        };
    }
}
