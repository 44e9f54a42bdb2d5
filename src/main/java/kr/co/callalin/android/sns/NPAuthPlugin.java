package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * A sign-in provider (guest, Google, a web sign-in ...). NXPProviderManager keeps one per login
 * type; the auth manager asks it for the user's credential and signs it out again.
 */
public abstract class NPAuthPlugin {
    protected final Context applicationContext;

    protected NPAuthPlugin(@NonNull Context context) {
        // Only the application context is kept, so a plugin never holds on to the activity it was
        // made from.
        this.applicationContext = context.getApplicationContext();
    }

    /**
     * Sign-in takes an activity because it shows UI; the other calls take any context.
     */
    public abstract void login(Activity activity, NPAuthListener listener);

    public abstract void logout(Context context, NPAuthListener listener);

    public abstract void getUserInfo(Context context, NPAuthListener listener);

    public abstract void getFriends(Context context, boolean next, NPAuthFriendsListener listener);

    public abstract void getAccessToken(Context context, NPAuthListener listener);

    public abstract void isConnect(Context context, NPAuthListener listener);

    public abstract String getServiceName();

    public abstract boolean isConnected();

    public abstract int getProviderCode();

    /**
     * The provider's own preferences (one file per provider service name).
     */
    protected SharedPreferences getPref() {
        // The file name is NPAuthPlugin_ plus the service name, e.g. NPAuthPlugin_email, so
        // renaming a service leaves its stored values behind.
        return applicationContext.getSharedPreferences("NPAuthPlugin_" + getServiceName(), Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor() {
        return getPref().edit();
    }
}
