/*
 * Intercepts a sign-in result before it reaches the caller and decides whether the user must first
 * see a ban dialog or an identity-verification dialog. onResult classifies the error code,
 * showConfirmPopup builds the dialog on the UI thread, and each dialog path ends in
 * dispatchResult, which hands the result to the stored callback and then clears it. For identity
 * verification, confirming opens the verification page in another app and delivers the result only
 * when an activity next resumes. Results needing no dialog pass through at once with isStop false.
 */
package kr.co.callalin.npaccount.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXPBanUserHandler implements NPListener {

    private static final String IDENTITY_VERIFICATION_URL_FORMAT = "https://account-security.callalin.com/security/gamerestrict/toy?token=%s";
    private Activity activity;
    private NXPBanUserCallback banUserCallback;
    private NPListener npListener;

    /**
     * Each constructor fills exactly one of the two callbacks and leaves the other null; only
     * NXPBanUserCallback receives the stop flag.
     */
    public NXPBanUserHandler(@NonNull Activity activity, @Nullable NPListener npListener) {
        this.activity = activity;
        this.npListener = npListener;
        this.banUserCallback = null;
    }

    public NXPBanUserHandler(@NonNull Activity activity, @Nullable NXPBanUserCallback callback) {
        this.activity = activity;
        npListener = null;
        this.banUserCallback = callback;
    }

    // 현재 NPListener와 NXPBanUserCallback 두 가지 콜백을 지원하고 있다.
    @Override
    public void onResult(final NXToyResult result) {
        int ACCESS_BLOCK = AuthErrorCode.AuthBannedUser.value;
        // Any of three ban codes counts as a banned user, but the ban dialog appears only when the
        // shared preference enables it; otherwise control falls to the next checks.
        boolean isBannedUser = result.errorCode == ACCESS_BLOCK ||
                result.errorCode == AuthErrorCode.BanGamaniaLocktype1.value ||
                result.errorCode == AuthErrorCode.BanGamaniaLocktype2.value;
        boolean useBanDialog = NXToyCommonPreferenceController.getInstance().useBanDialog();
        boolean isIdentityVerification = result.errorCode == AuthErrorCode.NsrrsBlockIdentityVerification.value;

        // Both confirming and cancelling report isStop as true, so a banned user cannot continue
        // sign-in from this dialog.
        if (isBannedUser && useBanDialog) {
            // 일반적인 차단 유저
            final String message = result.errorText + "(" + result.errorCode + ")";
            final String confirmButtonText = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.confirm);
            ConfirmCallback confirmCallback = () -> {
                dispatchResult(true, result);
            };
            CancelCallback cancelCallback = () -> dispatchResult(true, result);
            showConfirmPopup(
                    activity,
                    message,
                    confirmButtonText,
                    confirmCallback,
                    cancelCallback,
                    null);
        } else if (isIdentityVerification) {
            final String message = result.errorText;
            final String confirmButtonText = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.npres_identity_verification);
            // The negative button, a cancel and the resume hook below all report isStop as true.
            NegativeCallback negativeCallback = () -> dispatchResult(true, result);
            ConfirmCallback confirmCallback = () -> {
                // Read from the penalty info of one of three result types; any other result yields
                // an empty string.
                String releaseToken = getReleaseTokenInResult(result);

                // Registered before the page opens so that the first activity resume afterwards
                // delivers the result; the adapter removes itself first so later resumes deliver
                // nothing more.
                NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(this);
                        dispatchResult(true, result);
                    }
                });
                // If nothing opens because the token is blank, the result still waits for the
                // resume hook registered above.
                startIdentityVerificationWindow(activity,releaseToken);
            };
            CancelCallback cancelCallback = () -> dispatchResult(true, result);
            showConfirmPopup(
                    activity,
                    message,
                    confirmButtonText,
                    confirmCallback,
                    cancelCallback,
                    negativeCallback);
        } else {
            // No dialog is needed, so the result passes straight through with isStop false.
            dispatchResult(false, result);
        }
    }

    private void dispatchResult(boolean isStop, NXToyResult result) {
        activity = null;
        // Each callback is read into a local and its field cleared before the call, so any later
        // dispatch on this handler delivers nothing.
        NXPBanUserCallback callback = banUserCallback;
        banUserCallback = null;
        if (callback != null) {
            callback.onHandled(isStop, result);
        }

        NPListener listener = npListener;
        npListener = null;
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private void showConfirmPopup(@NonNull final Activity activity,
                                  @NonNull final String message,
                                  @NonNull final String confirmButtonText,
                                  @NonNull final ConfirmCallback confirmCallback,
                                  @NonNull final CancelCallback cancelCallback,
                                  @Nullable final NegativeCallback negativeCallback){
        // The dialog is built and shown on the activity's UI thread, as Android views require.
        activity.runOnUiThread(() -> {
            // If the activity is reported as not running, no dialog is shown and the cancel path
            // runs, so the caller still receives the result.
            if(NXActivityUtil.isNotRunningActivity(activity)){
                cancelCallback.onCancel();
                return;
            }

            final NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(confirmButtonText, v -> confirmCallback.onConfirm());
            alertDialog.setOnCancelListener(dialog -> cancelCallback.onCancel());
            if(negativeCallback != null){
                // The cancel label is looked up with the KO_KR locale code passed explicitly,
                // while the confirm label uses no locale argument.
                String cancelButtonText = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.npres_cancel, NXLocale.LOCALE.KO_KR.getLocaleCode());
                alertDialog.setNegativeButton(cancelButtonText, v -> negativeCallback.onNegativeClick());
            }
            alertDialog.show();
        });
    }

    private void startIdentityVerificationWindow(Activity activity, final String releaseToken) {
        if(activity == null || NXStringUtil.isNullOrBlank(releaseToken)){
            return;
        }

        String releaseTokenUrlEncodingValue;
        try {
            // Percent-encodes the token for the query string, so for example a+b&c becomes
            // a%2Bb%26c and cannot split the parameter; UTF-8 support is required on Java
            // platforms, so the catch is not expected to run.
            releaseTokenUrlEncodingValue = URLEncoder.encode(releaseToken, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }

        String identityVerificationUrl = String.format(IDENTITY_VERIFICATION_URL_FORMAT, releaseTokenUrlEncodingValue);
        ToyLog.d("identityVerificationUrl : " + identityVerificationUrl);
        // ACTION_VIEW with an https URI lets the system choose an app, usually a browser, to show
        // the page.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(identityVerificationUrl));
        activity.startActivity(intent);
    }

    @NonNull
    private String getReleaseTokenInResult(final NXToyResult result) {
        if(result instanceof ToyLoginResult){
            return ((ToyLoginResult)result).result.nsrrsPenaltyInfo.releaseToken;
        } else if (result instanceof ToyUserInfoResult){
            return ((ToyUserInfoResult)result).result.nsrrsPenaltyInfo.releaseToken;
        } else if (result instanceof EnterToyResult) {
            return ((EnterToyResult)result).result.nsrrsPenaltyInfo.releaseToken;
        } else{
            // An empty token makes startIdentityVerificationWindow return without opening
            // anything.
            return "";
        }
    }

    public interface NXPBanUserCallback {
        void onHandled(boolean isStopSignIn, final NXToyResult result);
    }

    interface ConfirmCallback{
        void onConfirm();
    }

    interface CancelCallback{
        void onCancel();
    }

    interface NegativeCallback{
        void onNegativeClick();
    }
}
