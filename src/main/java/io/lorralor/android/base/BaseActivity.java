package io.lorralor.android.base;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import io.lorralor.android.App;
import io.lorralor.sharedmodule.model.KmmPushNotification;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * The app's screens: each marks itself as the App's current activity, runs its work in a scope
 * that ends with it, may take over a push shown while it is on top, and receives the phone number
 * verification results it started.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Runs on the main thread and is cancelled in onDestroy, so work started here ends with the
     * screen.
     */
    private final CoroutineScope scope = CoroutineScopeKt.MainScope();

    // Answered with true once the phone number is verified, false otherwise.
    private Function1<Boolean, Unit> phoneNumberVerificationCallback;

    /**
     * Launchers are registered as fields, before the activity starts, as registerForActivityResult
     * requires. Both report to the same callback.
     */
    private final ActivityResultLauncher<Intent> phoneNumberVerificationAuthActivityResult =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPhoneNumberVerified(result.getResultCode()));

    private final ActivityResultLauncher<Intent> nexonPhoneNDAActivityResult =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPhoneNumberVerified(result.getResultCode()));

    public App getApp() {
        // Null when the application is not App; every use below checks this.
        return getApplication() instanceof App ? (App) getApplication() : null;
    }

    public CoroutineScope getScope() {
        return scope;
    }

    public Function1<Boolean, Unit> getPhoneNumberVerificationCallback() {
        return phoneNumberVerificationCallback;
    }

    public void setPhoneNumberVerificationCallback(Function1<Boolean, Unit> callback) {
        phoneNumberVerificationCallback = callback;
    }

    public ActivityResultLauncher<Intent> getPhoneNumberVerificationAuthActivityResult() {
        return phoneNumberVerificationAuthActivityResult;
    }

    public ActivityResultLauncher<Intent> getNexonPhoneNDAActivityResult() {
        return nexonPhoneNDAActivityResult;
    }

    /**
     * The callback is kept after use, so a later result calls it again. Any code but RESULT_OK,
     * cancel included, gives false.
     */
    private void onPhoneNumberVerified(int resultCode) {
        if (phoneNumberVerificationCallback != null) {
            phoneNumberVerificationCallback.invoke(resultCode == Activity.RESULT_OK);
        }
    }

    public void saveCurrentActivity(BaseActivity activity) {
        if (getApp() != null) getApp().setCurrentActivity(activity);
    }

    public void clearCurrentActivity(BaseActivity activity) {
        // Clears only while this screen is still current, so a screen closing late does not clear
        // the one that replaced it.
        if (getApp() != null && getApp().getCurrentActivity() == activity) getApp().clearCurrentActivity();
    }

    /**
     * Called for a push that arrives while this screen is on top; true means the screen handles it
     * and only a toast is shown.
     */
    public boolean willHandlePushNotification(KmmPushNotification pushObject) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with no cause also cancels every child job.
        CoroutineScopeKt.cancel(scope, null);
    }
}
