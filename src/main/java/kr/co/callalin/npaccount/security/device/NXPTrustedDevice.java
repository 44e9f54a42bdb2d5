/*
 * Manages the trusted-device feature for the signed-in account. It fetches the device's status
 * through NXPTrustedDeviceKt, caches it together with the session's np token, and shows a web
 * dialog for registering or managing devices. requestStatus and showSettings both check the
 * session and login type before calling fetchStatus, which fills the deviceStatus and
 * maxDeviceCount caches. The web page reports back through custom URL schemes that rewrite the
 * cached status, and closing the dialog hands a result built from that cache to the single pending
 * settings listener. A session observer drops the cache when the token changes, and the finalizer
 * resets state and arranges for init to run again when the application is next created.
 */
package kr.co.callalin.npaccount.security.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.security.NXPSecurityErrorCode;
import com.callalin.core_ktx.security.NXPTrustedDeviceKt;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceError;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceStatus;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceStatusType;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

public class NXPTrustedDevice {
    /**
     * Custom schemes the settings page navigates to. showTrustedDeviceSettingsDialog registers a
     * handler for each: registration marks the device REGISTERED, delete carries a query string
     * with key and remain, and close dismisses the dialog.
     */
    private static final String DEVICE_REGISTRATION_SCHEME = "safetydevice://registration";
    private static final String DEVICE_DELETION_SCHEME = "safetydevice://delete";
    private static final String DIALOG_CLOSE_SCHEME = "safetydevice://close";

    /**
     * Holder idiom: the JVM initializes LazyHolder only on the first getInstance call, so the
     * private constructor and its init run once, lazily, under class-initialization locking.
     */
    private static class LazyHolder {
        private static final NXPTrustedDevice INSTANCE = new NXPTrustedDevice();
    }

    public static NXPTrustedDevice getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks applicationLifecycleCallback;

    /**
     * Lazily builds a one-shot callback that reruns init when the application is created and then
     * unregisters itself. The finalizer registers it so that the string reader and session
     * observer are set up again after a reset.
     */
    private NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks getApplicationLifecycleCallback(){
        if(applicationLifecycleCallback == null) {
            applicationLifecycleCallback = new NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks() {
                @Override
                public void onCreateApplication(Application application) {
                    ToyLog.dd("NXPTrustedDevice.onCreateApplication()");
                    init();
                    // Removing the callback right after init keeps later application creations
                    // from re-running init unless the finalizer adds it again.
                    NXPApplicationLifeCycleManager.getInstance().removeApplicationLifeCycleCallbacks(applicationLifecycleCallback);
                }
            };
        }
        return applicationLifecycleCallback;
    }

    /**
     * Cached status, stored with the np token it was fetched for so the session observer can tell
     * whether it still belongs to the current user. Null means unknown and makes showSettings
     * fetch from the server.
     */
    @Nullable
    private TrustedDeviceStatus deviceStatus;
    /**
     * Listener of the one settings flow in progress. While it is non-null, showSettings returns
     * early; dispatchSettingsResult clears it. Passing a null listener leaves this guard inactive.
     */
    @Nullable
    private NXPTrustedDeviceSettingsListener settingListener;
    private NXPStringResourceReader stringResourceReader;
    /**
     * Device limit from the last successful fetch, used when a deletion reports the remaining
     * count. It stays 0 until a fetch succeeds.
     */
    private int maxDeviceCount;

    /**
     * Nulls the cached state and the dialog field before dismissing, so a close callback fired by
     * dismiss finds no dialog to clear, then re-arms the lifecycle callback so init runs on the
     * next application creation.
     */
    private static final NXPFinalizer finalizer = () -> {
        final NXPTrustedDevice instance = getInstance();
        instance.deviceStatus = null;
        instance.settingListener = null;
        instance.stringResourceReader = null;
        final NPDialogBase dialog = instance.settingsDialog;
        instance.settingsDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(instance.getApplicationLifecycleCallback());
    };

    // Cache trustedDevice's status for the same userData.
    private final NXPToySessionObserver sessionObserver = new NXPToySessionObserver() {
        @Override
        public void onChange(@Nullable NXToySession session) {
            clearCacheIfNeeded(session);
        }

        @Override
        public void onUpdate(@NonNull NXToySession session) {
            clearCacheIfNeeded(session);
        }

        // Keeps the cache only while it belongs to the current token. With no cache there is
        // nothing to do, and a null session clears it. For example, if user A logs out and user B
        // logs in, B's token differs, so A's REGISTERED status is not reused.
        private void clearCacheIfNeeded(@Nullable NXToySession session) {
            if (deviceStatus == null) {
                return;
            }
            if (session == null) {
                deviceStatus = null;
                return;
            }
            if (!session.getNptoken().equals(deviceStatus.getNpToken())) {
                deviceStatus = null;
            }
        }
    };

    private NXPTrustedDevice() {
        init();
    }

    /**
     * Called from the constructor and from the lifecycle callback. It sets the reader used for
     * every error message in this class and subscribes the cache-clearing session observer.
     */
    private void init() {
        stringResourceReader = NXToyLocaleManager.getInstance(NXPApplicationManager.getInstance().getApplicationContext());
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver);
    }



    /**
     * Request current Status of trusted device.
     *
     * @param listener              The {@link NXPTrustedDeviceStatusListener} for receiving the result.
     */
    public void requestStatus(@NonNull NXPTrustedDeviceStatusListener listener) {
        // Always asks the server instead of reading the cache, though a successful fetch also
        // refreshes the cache. A missing session or a non-main-provider login (for example a
        // guest) is answered at once without a request, and every failure reports status UNKNOWN.
        final NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            final TrustedDeviceError error = TrustedDeviceError.NEED_TO_LOGIN;
            final NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult(error.getCode(), error.getMessage(stringResourceReader));
            result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            listener.onResult(result);
            return;
        }
        if( !NXToyLoginType.isMainProviderType(session.getType()) ) {
            final TrustedDeviceError error = TrustedDeviceError.GUEST_UNSUPPORTED;
            final NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult(error.getCode(), error.getMessage(stringResourceReader));
            result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            listener.onResult(result);
            return;
        }

        fetchStatus(new TrustedDeviceStatusCallback() {
            @Override
            public void onSuccess(@NonNull TrustedDeviceStatus status) {
                NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult();
                // Converts the internal type to the public status through valueOf on the type's
                // value, so each TrustedDeviceStatusType value must have a matching
                // NXPTrustedDeviceStatus.
                result.result.status = NXPTrustedDeviceStatus.valueOf(status.getType().getValue());
                ToyLog.dd("return Status original:" + status.getType().getValue() + " result:" + result.result.status);
                listener.onResult(result);
            }
            @Override
            public void onFailure(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
                NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult(errorCode, errorText, errorDetail);
                result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
                listener.onResult(result);
            }
        });
    }

    /**
     * The lambda returns null because it implements a Kotlin function type returning Unit. Checks
     * run in order: transport error, null response, unrecognized status code, then session. Only
     * when all pass are deviceStatus and maxDeviceCount both updated before onSuccess.
     */
    private void fetchStatus(@NonNull TrustedDeviceStatusCallback callback) {
        NXPTrustedDeviceKt.INSTANCE.validateTrustedDevice(((nxpValidateTrustedDeviceResponse, error) -> {
            if (error != null){
                // Clearing the cache when the feature is switched off makes a later showSettings
                // fetch again instead of opening the dialog from a stale status.
                if (error.getErrorCode() == NXPSecurityErrorCode.TRUSTED_DEVICE_CONSOLE_OFF.getCode()) {// if trusted device is not available, clear the cache status
                    deviceStatus = null;
                }
                callback.onFailure(error.getErrorCode(), error.getErrorText(), error.getErrorDetail());
                return null;
            }
            if (nxpValidateTrustedDeviceResponse == null) {
                ToyLog.e("TrustedDevice fetchStatus success, response is null");
                final TrustedDeviceError internalError = TrustedDeviceError.INTERNAL_ERROR;
                callback.onFailure(internalError.getCode(), internalError.getMessage(stringResourceReader), "");
                return null;
            }

            final int responseDeviceStatus = nxpValidateTrustedDeviceResponse.getResult().getStatus();
            // from returns null for a status code with no known type. That is reported as an
            // internal error, and the cache is left untouched.
            final TrustedDeviceStatusType type = TrustedDeviceStatusType.Companion.from(responseDeviceStatus);
            if (type == null) {
                ToyLog.e("Undefined deviceStatus:"+responseDeviceStatus);
                final TrustedDeviceError internalError = TrustedDeviceError.INTERNAL_ERROR;
                callback.onFailure(internalError.getCode(), internalError.getMessage(stringResourceReader), "");
                return null;
            }

            // The session is read again after the response because the user may have logged out
            // while the request was pending. The cached token is taken from the session at
            // response time.
            final NXToySession session = NXToySessionManager.getInstance().getValidSession();
            if (session == null) {
                final TrustedDeviceError loginError = TrustedDeviceError.NEED_TO_LOGIN;
                callback.onFailure(loginError.getCode(), loginError.getMessage(stringResourceReader), "");
                return null;
            }
            deviceStatus = new TrustedDeviceStatus(type, session.getNptoken());
            maxDeviceCount = nxpValidateTrustedDeviceResponse.getResult().getMaxDeviceCount();
            callback.onSuccess(deviceStatus);

            return null;
        }));
    }



    private interface TrustedDeviceStatusCallback{
        void onSuccess(@NonNull TrustedDeviceStatus status);
        void onFailure(int errorCode, @NonNull String errorText, @NonNull String errorDetail);
    }



    /**
     * Dialog currently shown, if any. It is set in showTrustedDeviceSettingsDialog and nulled by
     * onCloseSettingsDialog and by the finalizer; the close scheme dismisses it through this
     * field.
     */
    private NXPWebDialog settingsDialog;

    /**
     * Show Settings for Trusted device of a set of registered trusted devices.
     * <br><br><b>NOTE</b>
     * After calling this function,
     * callback function will be called when setting dialog is closed.
     * <br><br><b>EXAMPLE CODE</b>
     <pre>

     // In Activity class...
     NXPTrustedDevice.getInstance().showSettings(MainActivity.this, new NXPTrustedDeviceSettingsListener() {
            @Override
            public void onResult(@NonNull NXPTrustedDeviceSettingsResult result){
                if(result.isSuccess()){ // result of settings success
                    // ..
                } else { // result of settings has error message. [ex] server error, invalid token error
                    // ..
                }
            }
        });
     </pre>
     * @param activity      owner activity
     * @param listener      {@link NXPTrustedDeviceSettingsListener} for receiving the result.
     */
    @MainThread
    public void showSettings(@NonNull final Activity activity, @Nullable final NXPTrustedDeviceSettingsListener listener) {
        // If there is already a listener instance, return to prevent concurrent access.
        if (settingListener != null) {
            return;
        }
        // The listener is stored before any check, so every path below must end in
        // dispatchSettingsResult, directly or through the dialog's close listener. Otherwise the
        // listener stays set and later calls are ignored.
        settingListener = listener;

        final NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            handleSettingsClientError(activity, TrustedDeviceError.NEED_TO_LOGIN);
            return;
        }
        if( !NXToyLoginType.isMainProviderType(session.getType()) ) {
            handleSettingsClientError(activity, TrustedDeviceError.GUEST_UNSUPPORTED);
            return;
        }
        // A cached status skips the network round trip. A full device list first shows an alert,
        // and confirming it still opens the settings page (see handleSettingsClientError).
        if ( deviceStatus != null ) {
            if( deviceStatus.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE ) {
                handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
                return;
            }
            showTrustedDeviceSettingsDialog(activity, deviceStatus.getType(), deviceStatus.getNpToken());
        } else {
            fetchStatus(new TrustedDeviceStatusCallback() {
                @Override
                public void onSuccess(@NonNull TrustedDeviceStatus status) {
                    if (status.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
                        handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
                    } else {
                        showTrustedDeviceSettingsDialog(activity, status.getType(), status.getNpToken());
                    }
                }
                @Override
                public void onFailure(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
                    handleSettingsServerError(activity, errorCode, errorText, errorDetail);
                }
            });
        }
    }

    // token can be retrieved differently depending on whether it succeeds or is cached.
    private void showTrustedDeviceSettingsDialog(@NonNull final Activity activity, TrustedDeviceStatusType status, @NonNull final String npToken ) {
        // The status picks the page: REGISTERED and CAN_NOT_REGISTER_ANYMORE open the management
        // page, and any other status opens the registration page.
        final String webViewURL = getTrustedDeviceUrlString(activity, status);
        final NXPWebInfo webInfo = new NXPWebInfo(webViewURL);
        webInfo.setInSignSSO(true);
        webInfo.setTitleBar(false);

        webInfo.addSchemeAction(DEVICE_REGISTRATION_SCHEME, new NPDialogBase.UrlSchemeCallbackWithQueryString(){
            @Override
            public void callback(String scheme, String queryString) {
                ToyLog.dd("completed to device registration.");
                updateDeviceStatusType(TrustedDeviceStatusType.REGISTERED);
            }
        });
        webInfo.addSchemeAction(DEVICE_DELETION_SCHEME, new NPDialogBase.UrlSchemeCallbackWithQueryString(){
            @Override
            public void callback(String s, String queryString) {
                ToyLog.dd("completed to device deletion. queryString:"+queryString);
                // key is the deleted device's uuid and remain is how many devices are left. remain
                // is parsed as a decimal integer, so the page must send it whenever key is
                // present.
                final Map<String,String> resultMap = NXStringUtil.parseQueryString(queryString);
                final String uuid = resultMap.get("key");
                if(NXStringUtil.isNullOrEmpty(uuid)) {
                    ToyLog.e("invalid queryString. uuid:"+uuid);
                    return;
                }

                final int deviceNumber = Integer.parseInt(resultMap.get("remain"));
                // Deleting one device from a full list makes this device registrable again.
                if ( deviceStatus != null && deviceStatus.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE && deviceNumber == maxDeviceCount-1 ) {
                    updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE);
                } else if (deviceNumber == 0 ) {
                    updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_ANY_DEVICE);
                } else if (uuid.equals(NXToyCommonPreferenceController.getInstance().getUUID())) {
                    updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE);
                }
            }
        });
        webInfo.addSchemeAction(DIALOG_CLOSE_SCHEME, new NPDialogBase.UrlSchemeCallbackWithQueryString() {
            @Override
            public void callback(String s, String s1) {
                ToyLog.dd("close webView");
                if (settingsDialog != null) {
                    settingsDialog.dismiss();
                }
            }
        });


        // The close listener is what turns any dismissal (the close scheme or otherwise) into the
        // listener's result. The back button is hidden, so the page's close scheme is the in-page
        // way out.
        settingsDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        settingsDialog.hideBackButton();
        settingsDialog.setCloseListener(result -> onCloseSettingsDialog());
        settingsDialog.showDialog(activity, "NXPWebDialog");
    }

    /**
     * Changes only the status type and keeps the cached token. Without a cache it borrows the
     * token from getSession rather than getValidSession, so a session must exist at that point.
     */
    private void updateDeviceStatusType(TrustedDeviceStatusType status) {
        String npToken;
        if (deviceStatus != null) {
            npToken = deviceStatus.getNpToken();
        } else { // if instance is null, try to read from default session
            ToyLog.i("trustedDeviceStatus is null. restore from default value");
            final NXToySession session = NXToySessionManager.getInstance().getSession();
            npToken = session.getNptoken();
        }
        deviceStatus = new TrustedDeviceStatus(status, npToken);
    }

    @NonNull
    private String getTrustedDeviceUrlString(@NonNull Context context, TrustedDeviceStatusType deviceStatus) {
        final NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        final String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        final String urlString = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.TrustedDevice);
        final String uuid = preference.getUUID();

        Uri.Builder uriBuilder;
        if (deviceStatus == TrustedDeviceStatusType.REGISTERED || deviceStatus == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
            uriBuilder = addPathForSettings(Uri.parse(urlString).buildUpon())
                    .appendQueryParameter("serviceid", serviceId)
                    .appendQueryParameter("mid", NXStringUtil.getOrEmpty(NXCrypto.sha256HexString(uuid)))
                    .appendQueryParameter("locale", NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode());
        }
        else {
            uriBuilder = addPathForRegistration(Uri.parse(urlString).buildUpon())
                    .appendQueryParameter("serviceid", serviceId)
                    .appendQueryParameter("gamename", NXApplicationUtil.getApplicationName(context))
                    .appendQueryParameter("mid", uuid)
                    .appendQueryParameter("model", preference.getDeviceModel())
                    .appendQueryParameter("os", "Android")
                    .appendQueryParameter("locale", NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode());
        }

        return uriBuilder.build().toString();
    }



    /**
     * Code 0 with empty texts marks a successful close. The status comes from the cache, so
     * changes made through the schemes while the dialog was open reach the listener. The dialog
     * field is cleared only after dispatch.
     */
    private void onCloseSettingsDialog() {
        final NXPTrustedDeviceSettingsResult settingsResult = new NXPTrustedDeviceSettingsResult(0, "", "");
        NXPTrustedDeviceStatus status;
        if (deviceStatus == null) {
            ToyLog.e("deviceStatus unknown. cached status is null.");
            status = NXPTrustedDeviceStatus.UNKNOWN;
        } else {
            status = NXPTrustedDeviceStatus.valueOf(deviceStatus.getType().getValue());
        }
        settingsResult.result.status = status;
        dispatchSettingsResult(settingsResult);
        settingsDialog = null;
    }

    /**
     * The field is cleared before the listener runs, so the listener may start a new showSettings
     * from inside onResult without being blocked by the busy guard.
     */
    private void dispatchSettingsResult(@NonNull NXPTrustedDeviceSettingsResult settingsResult) {
        final NXPTrustedDeviceSettingsListener listener = settingListener;
        settingListener = null;
        if (listener != null) {
            listener.onResult(settingsResult);
        }
    }



    /**
     * The same message fills both error text and detail. For CAN_NOT_REGISTER_ANYMORE, confirming
     * opens the settings page using the cached status, which both paths to this error have just
     * set, and the listener then waits for that dialog to close. Cancelling reports status
     * CAN_NOT_REGISTER_ANYMORE. For every other error, confirm and cancel both report UNKNOWN.
     */
    private void handleSettingsClientError(@NonNull Activity activity, @NonNull TrustedDeviceError trustedDeviceError) {
        final int errorCode = trustedDeviceError.getCode();
        final String errorMessage = trustedDeviceError.getMessage(stringResourceReader);
        final Runnable resultHandler = () -> {
            final NXPTrustedDeviceSettingsResult result = new NXPTrustedDeviceSettingsResult(errorCode, errorMessage, errorMessage);
            result.result.status = errorCode == TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE.getCode() ? NXPTrustedDeviceStatus.CAN_NOT_REGISTER_ANYMORE : NXPTrustedDeviceStatus.UNKNOWN;
            dispatchSettingsResult(result);
        };

        showAlertDialog(activity, errorMessage, () -> {
            if( errorCode == TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE.getCode() ) {
                // The return skips resultHandler, so the pending listener is answered later by
                // onCloseSettingsDialog instead.
                showTrustedDeviceSettingsDialog(activity, deviceStatus.getType(), deviceStatus.getNpToken());
                return;
            }
            resultHandler.run();
        }, resultHandler);
    }

    /**
     * Confirm and cancel both end the flow with status UNKNOWN. The alert shows the text with the
     * code on a new line, such as "message\n(code)".
     */
    private void handleSettingsServerError(@NonNull Activity activity, int errorCode, @NonNull String errorMessage, @NonNull String errorDetail) {
        final Runnable resultHandler = () -> {
            final NXPTrustedDeviceSettingsResult result = new NXPTrustedDeviceSettingsResult(errorCode, errorMessage, errorDetail);
            result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            dispatchSettingsResult(result);
        };

        showAlertDialog(activity, errorMessage + "\n(" + errorCode + ")", resultHandler, resultHandler);
    }

    /**
     * The positive button runs positiveRunnable, and cancelling (for example with back) runs
     * cancelRunnable. Callers pass runnables that dispatch the settings result, so every way out
     * answers the listener.
     */
    private void showAlertDialog(@NonNull Activity activity, @NonNull String errorMessage, @NonNull Runnable positiveRunnable, @NonNull Runnable cancelRunnable) {
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        NUIAlertDialog alertDialog = new NUIAlertDialog(activity);

        alertDialog.setMessage(errorMessage);

        // The button label is read through the activity's locale manager rather than
        // stringResourceReader, so it works even if the finalizer has cleared that reader.
        alertDialog.setPositiveButton(localeManager.getString(R.string.confirm), v -> positiveRunnable.run());

        alertDialog.setOnCancelListener( dialog -> cancelRunnable.run());

        alertDialog.show();
    }


    /**
     * The segments are appended after the server URL's own path. JPPC gives
     * global/japan/mobile/devices/registration, ARENA gives
     * global/arena/mobile/devices/registration, and any other environment gives
     * mobile/devices/registration.
     */
    private Uri.Builder addPathForRegistration(Uri.Builder builder) {
        final NXPAuthenticationEnvironment authenticationEnvironment = NXPService.getInstance().getAuthenticationEnvironment();
        switch (authenticationEnvironment) {
            case JPPC:
                builder.appendPath("global")
                        .appendPath("japan");
                break;
            case ARENA:
                builder.appendPath("global")
                        .appendPath("arena");
                break;
            default:
                break;
        }
        builder.appendPath("mobile")
                .appendPath("devices")
                .appendPath("registration");
        return builder;
    }

    /**
     * Same environment prefixes as addPathForRegistration, but it ends at mobile/devices, for
     * example global/arena/mobile/devices under ARENA.
     */
    private Uri.Builder addPathForSettings(Uri.Builder builder) {
        final NXPAuthenticationEnvironment authenticationEnvironment = NXPService.getInstance().getAuthenticationEnvironment();
        switch (authenticationEnvironment) {
            case JPPC:
                builder.appendPath("global")
                        .appendPath("japan");
                break;
            case ARENA:
                builder.appendPath("global")
                        .appendPath("arena");
                break;
            default:
                break;
        }
        builder.appendPath("mobile")
                .appendPath("devices");
        return builder;
    }

}
