package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.push.NUIPush;

import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.listener.NPSignOutListener;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.security.NXPNgsm;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The account SDK's facade: the one object a host app or game calls. Each member hands on to the
 * SDK class that does the work (NXPService for initialize, NXToyAuthManager for sign-in, the
 * policy manager for policies, ...).
 */
public class NPAccount {

    private static volatile NPAccount instance;

    @Nullable
    private WeakReference<Activity> activityReference;

    private NPAccount() {
    }

    /**
     * Returns the single facade and remembers the activity the host last handed in.
     */
    @NonNull
    public static NPAccount getInstance(@Nullable Activity activity) {
        if (instance == null) {
            synchronized (NPAccount.class) {
                if (instance == null) {
                    instance = new NPAccount();
                }
            }
        }
        if (activity != null) {
            instance.activityReference = new WeakReference<>(activity);
        }
        return instance;
    }

    // MARK: application hooks

    /**
     * Called from the host Application's attachBaseContext, before anything else of the SDK.
     */
    public static void onApplicationAttachBaseContext(@NonNull Context context) {
        NXPApplicationLifeCycleManager.getInstance().onApplicationAttachBaseContext(context);
    }

    /**
     * Called from the host Application's onCreate: runs the SDK's start-up callbacks.
     */
    public static void onApplicationCreated(@NonNull Application application) {
        NXPApplicationLifeCycleManager.getInstance().onApplicationCreated(application);
    }

    // MARK: options

    @NonNull
    public NPOptions getOptions() {
        return NPOptionManager.getInstance().getOptions();
    }

    public void setOptions(@NonNull NPOptions options) {
        NPOptionManager.getInstance().setOptions(options);
    }

    // MARK: initialize and sign-in

    public void initialize(@NonNull Activity activity, @NonNull NXPToyInitializeListener listener) {
        NXPService.getInstance().enterToy(activity, listener);
    }

    public void login(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().login(activity, listener);
    }

    public void login(@NonNull Activity activity, int loginType, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().login(activity, loginType, listener);
    }

    public void getUserInfo(@NonNull NPListener listener) {
        NXToyAuthManager.getInstance().getUserInfo(listener);
    }

    public void getUserInfo(@Nullable Activity activity, @NonNull NPListener listener) {
        NXToyAuthManager.getInstance().getUserInfo(listener);
    }

    public void signOut(@NonNull Activity activity, @NonNull NPSignOutListener listener) {
        NXToyAuthManager.getInstance().signOut(activity, listener);
    }

    public void logout(@NonNull NPListener listener) {
        NXToyAuthManager.getInstance().requestSignOut(null, listener);
    }

    public int getLoginType() {
        return NXToySessionManager.getInstance().getSession().getType();
    }

    public boolean isAuthCrashError(int errorCode) {
        return NXToyAuthManager.getInstance().isAuthCrashError(errorCode);
    }

    public void getNgsmToken(@NonNull NXPGetNgsmTokenListener listener) {
        NXPNgsm.getInstance().getNgsmToken(listener);
    }

    // MARK: services

    public void checkMaintenance(@NonNull String gameServerCode, @NonNull NXPCheckMaintenanceListener listener) {
        NXPService.getInstance().checkMaintenance(gameServerCode, listener);
    }

    public boolean canDeleteAccount() {
        return NXPService.getInstance().canDeleteAccount();
    }

    public String getServiceId() {
        return NXPApplicationConfigManager.getInstance().getServiceId();
    }

    public String getUUID() {
        return NXToyCommonPreferenceController.getInstance().getUUID();
    }

    // MARK: policies

    public void getPushPolicy(@NonNull NPListener listener) {
        NXPPolicyManager.getInstance().getPushPolicy(getApplicationContext(), listener);
    }

    public void setPushPolicy(@Nullable NPPushPolicies policies, @NonNull NPListener listener) {
        NXPPolicyManager.getInstance().setPushPolicy(getApplicationContext(), policies, listener);
    }

    // MARK: activity hand-offs

    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        NUIRuntimePermission.INSTANCE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onNewIntent(@Nullable Intent intent) {
        NUIPush.Companion.getInstance().onNewIntent(getApplicationContext(), intent);
    }

    @Nullable
    private Context getApplicationContext() {
        Activity activity = activityReference == null ? null : activityReference.get();
        return activity == null ? null : activity.getApplicationContext();
    }
}
