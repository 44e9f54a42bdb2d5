/*
 * Runs an in-app identity verification web page and reports its outcome once. showPage stores the
 * callbacks and request values, builds the verification URL from app config, preferences and
 * locale, and opens it in a web dialog. The dialog's JavaScript bridge reports success or failure
 * back through interfaceCallback. Both the bridge and the dialog's close button end in
 * dispatchSuccessResult or dispatchCloseResult, which clear the callbacks, dismiss the dialog and
 * invoke the stored callback on the UI thread. The stored callbacks also act as the busy flag, so
 * a new page can only open after one of those dispatches has run.
 */
package com.callalin.platform.ui.auth.iiv;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

public class NUIInsignIdentityVerification {

    /**
     * Value sent as the target query parameter: SELF sends "self" and PARENT sends "parent".
     */
    public enum Target {
        SELF("self"),
        PARENT("parent");

        private final String target;

        Target(final String target) {
            this.target = target;
        }

        public String getValue() {
            return target;
        }
    }

    @FunctionalInterface
    public interface SuccessCallback {
        void onSuccess(@NonNull final String iivKey);
    }

    @FunctionalInterface
    public interface FailCallback {
        void onClose(final NUIError nuiError);
    }

    @Nullable
    private NUIWebDialog insignIdentityVerificationDialog;

    @Nullable
    private SuccessCallback successCallback;

    @Nullable
    private FailCallback failCallback;

    /**
     * target, state and webToken are kept from showPage only for
     * createInsignIdentityVerificationURL, which reads them after they are assigned.
     */
    @Nullable
    private Target target;

    @Nullable
    private String state;

    @Nullable
    private String webToken;

    /**
     * Adapter handed to the bridge; both outcomes go through the dispatch methods, which move to
     * the UI thread because JavaScript interface calls arrive on a WebView background thread.
     */
    private final NUIInsignIdentityVerificationInterface.InsignIdentityVerificationInterfaceCallback interfaceCallback = new NUIInsignIdentityVerificationInterface.InsignIdentityVerificationInterfaceCallback() {
        @Override
        public void onSuccess(final String iivKey) {
            dispatchSuccessResult(iivKey);
        }

        @Override
        public void onFail(final int errorCode, final String errorName, final String errorMessage) {
            dispatchCloseResult(errorCode, errorName, errorMessage);
        }
    };

    public NUIInsignIdentityVerification() {
    }

    public void showPage(
        @NonNull final Activity activity,
        @NonNull final Target target,
        @NonNull final String state,
        @NonNull final String webToken,
        @NonNull final SuccessCallback successCallback,
        @NonNull final FailCallback failCallback
    ) {
        // A second call while callbacks are still held returns without opening a page or ever
        // invoking the new callbacks, so that caller receives no result.
        if (isInsignIdentityVerificationRunning()) {
            // 실행중
            return;
        }

        this.successCallback = successCallback;
        this.failCallback = failCallback;

        this.target = target;
        this.state = state;
        this.webToken = webToken;

        // The URL is built only after the fields above are set, because it reads target, state and
        // webToken from them.
        final Uri iivWebUri = createInsignIdentityVerificationURL(activity);
        showWeb(activity, iivWebUri);
    }

    private void showWeb(
        @NonNull final Activity activity,
        @NonNull final Uri iivWebUri
    ) {
        final NUIWebInfo webInfo = new NUIWebInfo(iivWebUri.toString());
        webInfo.setHasTitleBar(false);
        webInfo.setBackButtonHidden(true);

        this.insignIdentityVerificationDialog = NUIWebDialog.newInstance(activity, webInfo, true);
        // The cancel text is resolved once here in the localized context and is used as both error
        // text and detail when the user closes the dialog.
        final String cancelMessage = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_logincancel);
        this.insignIdentityVerificationDialog.setCloseListener((errorCode, msg) -> {
            dispatchCloseResult(AuthErrorCode.UserCancel.value, cancelMessage, cancelMessage);
            return null;
        });
        // The bridge gets the dialog so it can answer the page's JavaScript callbacks inside the
        // same WebView.
        this.insignIdentityVerificationDialog.addJavascriptInterface(new NUIInsignIdentityVerificationInterface(activity, insignIdentityVerificationDialog, interfaceCallback));

        // Session cookies are cleared first, and the dialog is shown only from the removal
        // callback, so the page loads without session cookies left from an earlier run.
        CookieManager.getInstance().removeSessionCookies(value -> {
            insignIdentityVerificationDialog.showDialog(activity, "NUIWebDialog");
        });
    }

    private void dispatchSuccessResult(@NonNull final String iivKey) {
        NXActivityUtil.runOnUiThread(() -> {
            // The callback is copied before releaseCallback clears the field; releasing first
            // means any later dispatch for the same run, such as a close listener firing during
            // dismiss, finds no callback and reports nothing.
            final SuccessCallback callback = successCallback;
            releaseCallback();
            dismissDialog();

            if (callback != null) {
                callback.onSuccess(iivKey);
            }
        });
    }

    private void dispatchCloseResult(final int errorCode, final String errorText, final String errorDetail) {
        NXActivityUtil.runOnUiThread(() -> {
            final FailCallback callback = failCallback;
            releaseCallback();
            dismissDialog();

            if (callback != null) {
                callback.onClose(new NUIError(errorCode, errorDetail, errorText));
            }
        });
    }

    private void dismissDialog() {
        // Nulling the field before dismiss means a second dismissDialog call finds nothing left to
        // dismiss.
        final NUIDialogBase dialog = insignIdentityVerificationDialog;
        insignIdentityVerificationDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void releaseCallback() {
        this.successCallback = null;
        this.failCallback = null;
    }

    private boolean isInsignIdentityVerificationRunning() {
        // Only the dispatch methods clear the callbacks, so the flag stays set until a result has
        // been delivered.
        return successCallback != null || failCallback != null;
    }

    /**
     * Maps the authentication environment to the platform query value; any environment other than
     * ARENA, KRPC and JPPC yields an empty string, which is still appended as an empty platform
     * parameter.
     */
    private String getPlatformCode() {
        final NXPAuthenticationEnvironment env = NXPService.INSTANCE.getAuthenticationEnvironment();
        switch (env) {
            case ARENA: {
                return "arena";
            }
            case KRPC: {
                return "krpc";
            }
            case JPPC: {
                return "jppc";
            }
            default: {
                return "";
            }
        }
    }

    private Uri createInsignIdentityVerificationURL(@NonNull final Context context) {
        final NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();
        final String serviceID = configManager.getServiceId();
        final String country = NXToyCommonPreferenceController.getInstance().getCountry();
        final String locale = NUILocaleManager.getLocale().getLocaleCode();
        final String platformCode = getPlatformCode();

        // Appends the verification and identity path segments to the InSign server URL and adds
        // the query parameters in a fixed order; Uri.Builder percent-encodes each value, and type
        // is always ingame-mobile.
        final Uri uri = Uri.parse(configManager.getServerURL(NXPApplicationConfigInterface.ServerType.InSign))
            .buildUpon()
            .appendPath("verification")
            .appendPath("identity")
            .appendQueryParameter("gid", serviceID)
            .appendQueryParameter("type", "ingame-mobile")
            .appendQueryParameter("country", country)
            .appendQueryParameter("locale", locale)
            .appendQueryParameter("target", target.getValue())
            .appendQueryParameter("platform", platformCode)
            .appendQueryParameter("state", state)
            .appendQueryParameter("web_token", webToken)
            .build();

        return uri;
    }
}
