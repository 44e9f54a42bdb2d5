/*
 * Every Crashlytics call is gated by one flag, computed when the lazily created singleton is first
 * built. The app config must enable Crashlytics or Firebase, the Crashlytics class must load, and
 * the default FirebaseApp must be obtainable; the last two are probed through
 * NXPCrashlyticsReflectionUtil, so a failed probe yields false instead of an exception. The public
 * methods then call FirebaseCrashlytics directly, drop empty strings, and return true only when
 * the call was forwarded. The flag never changes afterwards, so configuration and Firebase setup
 * must finish before the first getInstance call.
 */
package kr.co.callalin.npaccount.crashlytics;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

public class NXPCrashlytics {
    /**
     * The two class names and the getInstance method name drive the reflection probes; the other
     * method names appear only in the debug log text.
     */
    private final String CRASHLYTICS_CLASS_NAME = "com.google.firebase.crashlytics.FirebaseCrashlytics";
    private final String FIREBASE_APP_CLASS_NAME = "com.google.firebase.FirebaseApp";

    private final String METHOD_NAME_GET_INSTANCE = "getInstance";
    private final String METHOD_NAME_LOG = "log";
    private final String METHOD_NAME_SET_USER_ID = "setUserId";
    private final String METHOD_NAME_SET_CUSTOM_KEY = "setCustomKey";
    private final String METHOD_NAME_RECORD_EXCEPTION = "recordException";

    /**
     * Fixed in the constructor; while it is false, every public method does nothing and returns
     * false.
     */
    private boolean isCrashlyticsEnabled;
    /**
     * True when the latest accepted setUserID call was forced; while it is true, unforced calls
     * are refused.
     */
    private boolean isUserIDForceSetBefore;

    public static NXPCrashlytics getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NXPCrashlytics() {
        // The two config switches are alternatives, so either one alone is enough; because &&
        // short-circuits, the probes run only when this is true.
        boolean isEnabledByConfig = NXPApplicationConfigManager.getInstance().getCrashlyticsEnabled() || NXPApplicationConfigManager.getInstance().getFirebaseEnabled();
        isCrashlyticsEnabled = isEnabledByConfig && isCrashlyticsClassExist() && isFirebaseAppInitialized();
        isUserIDForceSetBefore = false;
    }

    private boolean isFirebaseAppInitialized() {
        boolean result = false;

        try {
            // A null parameter-type array makes getMethod find the no-argument getInstance; when
            // no default app is initialized the call throws, and the catch turns that into false.
            Object object = NXPCrashlyticsReflectionUtil.invokeStaticMethod(FIREBASE_APP_CLASS_NAME, METHOD_NAME_GET_INSTANCE, null);
            if (object != null) {
                result = true;
            }
        } catch (Exception ignored) {

        }

        return result;
    }

    private boolean isCrashlyticsClassExist() {
        boolean result = false;

        // check Crashlytics class exist
        try {
            // forName already returns null for a missing class; the catch covers any other failure
            // while the class loads.
            Class<?> clazz = NXPCrashlyticsReflectionUtil.forName(CRASHLYTICS_CLASS_NAME);
            if (clazz != null) {
                result = true;
            }
        } catch (Exception ignored) {

        }

        return result;
    }

    public boolean log(@NonNull String message) {
        boolean result = false;

        // An empty message is dropped and reports false, the same result as the disabled state.
        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(message)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_LOG + " with message " + message);

            FirebaseCrashlytics.getInstance().log(message);
            result = true;
        }

        return result;
    }

    public boolean setUserID(@NonNull String userID, boolean isForceSet) {
        boolean result = false;

        // Trace: forced "a" is accepted and sets the lock; unforced "b" is then refused; forced
        // "c" is accepted and keeps the lock. An accepted unforced call leaves the lock false, so
        // later unforced calls still pass.
        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(userID) && (isForceSet || !isUserIDForceSetBefore)) {
            isUserIDForceSetBefore = isForceSet;
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_USER_ID + " with identifier " + userID);
            FirebaseCrashlytics.getInstance().setUserId(userID);
            result = true;
        }

        return result;
    }

    public boolean recordException(@NonNull Throwable throwable) {
        boolean result = false;

        // Unlike the other methods there is no content check, so any throwable is forwarded when
        // enabled.
        if (isCrashlyticsEnabled) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_RECORD_EXCEPTION + " with throwable " + throwable.getMessage());
            FirebaseCrashlytics.getInstance().recordException(throwable);
            result = true;
        }

        return result;
    }

    public boolean setCustomKey(@NonNull String key, @NonNull String value) {
        boolean result = false;

        // Only this String overload refuses an empty value; the numeric and boolean overloads
        // below check just the key.
        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key) && NXStringUtil.isNotEmpty(value)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " + key + " with value " + value);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            result = true;
        }

        return result;
    }

    /**
     * Each primitive overload forwards to the FirebaseCrashlytics overload of the same type, so
     * Java overload resolution decides the stored type: an int argument is stored as int, not
     * long.
     */
    public boolean setCustomKey(@NonNull String key, long value) {
        boolean result = false;

        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " + key + " with value " + value);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            result = true;
        }

        return result;
    }

    public boolean setCustomKey(@NonNull String key, int value) {
        boolean result = false;

        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " + key + " with value " + value);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            result = true;
        }

        return result;
    }

    public boolean setCustomKey(@NonNull String key, float value) {
        boolean result = false;

        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " + key + " with value " + value);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            result = true;
        }

        return result;
    }

    public boolean setCustomKey(@NonNull String key, double value) {
        boolean result = false;

        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " + key + " with value " + value);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            result = true;
        }

        return result;
    }

    public boolean setCustomKey(@NonNull String key, boolean value) {
        boolean result = false;

        if (isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " + key + " with value " + value);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            result = true;
        }

        return result;
    }

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, running the
     * constructor and its probes once and thread-safely.
     */
    private static class LazyHolder {
        private static final NXPCrashlytics INSTANCE = new NXPCrashlytics();
    }

}
