package kr.co.callalin.toy.android.web.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * The play-now page's bridge, "PlayNow": the page hands over its sign-in result, the terms agreed
 * and the completed sign-in (each as JSON), opens other pages, and asks for the native steps of
 * Method by name. Each call reaches the callback on the UI thread.
 */
public class NXPPlayNowInterface implements NXPWebJavascriptInterface {
    private static final String NAME = "PlayNow";

    public enum Method {
        CLOSE("close"),
        SIGN_OUT("signOut"),
        MOVE_LOGIN_SELECTOR("moveLoginSelector"),
        MOVE_ACCOUNT_SETTINGS("moveAccountSettings");

        /**
         * The exact string the page passes to execute.
         */
        private final String value;

        Method(String value) {
            this.value = value;
        }
    }

    public interface NXPPlayNowInterfaceCallback {
        void onSignIn(String result);

        void onAgreeTerms(String result);

        void onCompleteSignIn(String result);

        void openNewWindow(String url);

        void execute(Method method);
    }

    private final Activity activity;
    private final NXPWebDialog webDialog;
    private final NXPPlayNowInterfaceCallback callback;

    public NXPPlayNowInterface(@NonNull Activity activity, @NonNull NXPWebDialog webDialog, @NonNull NXPPlayNowInterfaceCallback callback) {
        this.activity = activity;
        this.webDialog = webDialog;
        this.callback = callback;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Tells the page the app came back to the front (a page it opened may have signed in).
     */
    public void onResume() {
        // The typeof guard lets pages that define no onResume take this call without a script
        // error.
        webDialog.evaluateJavascript("javascript:if (typeof onResume === 'function') onResume();");
    }

    /**
     * Bridge methods are called on a WebView thread, not the UI thread, so each one posts its
     * callback to the UI thread.
     */
    @JavascriptInterface
    public void signIn(String result) {
        activity.runOnUiThread(() -> callback.onSignIn(result));
    }

    @JavascriptInterface
    public void agreeTerms(String result) {
        activity.runOnUiThread(() -> callback.onAgreeTerms(result));
    }

    @JavascriptInterface
    public void completeSignIn(String result) {
        activity.runOnUiThread(() -> callback.onCompleteSignIn(result));
    }

    @JavascriptInterface
    public void openNewWindow(String url) {
        activity.runOnUiThread(() -> callback.openNewWindow(url));
    }

    /**
     * An unknown method name is ignored.
     */
    @JavascriptInterface
    public void execute(String methodName) {
        // Matching is exact and case-sensitive: "signOut" gives SIGN_OUT, while "signout" matches
        // nothing.
        for (Method method : Method.values()) {
            if (method.value.equals(methodName)) {
                activity.runOnUiThread(() -> callback.execute(method));
                // The values are distinct, so at most one method is posted per call.
                return;
            }
        }
    }
}
