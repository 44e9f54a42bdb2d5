/*
 * Wraps the native NGSM library in a single process-wide object that initializes it, runs it,
 * pauses and resumes it, and fetches its token. Loading the class registers onApplicationCreated
 * with the application lifecycle manager; that callback reads the NGSM option, keeps the
 * application context, listens for option changes and hooks up the process lifecycle observer. The
 * public calls check both hasLibrary, set once by a native probe in the constructor, and enabled,
 * which follows the option. When either is false, the completion runnables still run and
 * getNgsmToken reports NGSM_NOT_ENABLED.
 */
package kr.co.callalin.npaccount.security;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.ngsm.Ngsm;
import com.callalin.npaccount.R;

import java.lang.reflect.Method;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;

/**
 * NXPNgsm 인증 구현용 유틸 클래스.
 */
public class NXPNgsm {

    /**
     * Built in the constructor but registered with the process lifecycle manager only once the
     * application is created and the library is present.
     */
    private final NXPProcessLifecycleObserver processLifecycleObserver;
    /**
     * Set once by the constructor probe and never changed afterwards.
     */
    private boolean hasLibrary;
    /**
     * Starts false, so calls made before onApplicationCreated take the fallback path; after that
     * it follows each option update.
     */
    private boolean enabled;
    /**
     * Set only in onApplicationCreated, so it stays null before that callback runs and stays null
     * for good if the library is missing.
     */
    private Context applicationContext;

    /**
     * Values the library's token method can return in place of a token; getNgsmToken maps each one
     * to its own error code and message.
     */
    private final String ERROR_NGSM_TOKEN_INVALID_USER = "E5000";
    private final String ERROR_NGSM_TOKEN_NOT_EXIST = "E5001";
    private final String ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED = "E5002";

    static {
        // Runs on first class load; getInstance() is evaluated here, so the singleton and its
        // library probe exist before the callback is registered.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(getInstance()::onApplicationCreated);
    }

    /**
     * The nested holder is initialized on its first access, giving one lazily built instance
     * without explicit locking.
     */
    private static final class Holder{
        private static final NXPNgsm INSTANCE = new NXPNgsm();
    }

    /**
     * NXPNgsm 객체를 반환한다.
     *
     * @return NXPNgsm 객체
     */
    public static NXPNgsm getInstance() {
        return NXPNgsm.Holder.INSTANCE;
    }

    private NXPNgsm() {
        // Checks enabled at each event, so an option change takes effect on the next resume or
        // pause.
        processLifecycleObserver = new NXPProcessLifecycleObserver() {
            @Override
            public void onResume() {
                if (enabled) {
                    ToyLog.dd("ngsmResume");
                    Ngsm.getInst().ngsmResume();
                }
            }

            @Override
            public void onPause() {
                if (enabled) {
                    ToyLog.dd("ngsmPause");
                    Ngsm.getInst().ngsmPause();
                }
            }
        };

        // The first native call serves as the probe; an UnsatisfiedLinkError marks the library as
        // absent instead of crashing construction.
        try {
            ToyLog.dd("ngsm native version:" + Ngsm.getInst().getNativeVersion());
            hasLibrary = true;
        } catch (UnsatisfiedLinkError e) {
            ToyLog.d("libngsm.so file not found");
            hasLibrary = false;
        }
    }

    private void onApplicationCreated(Application application) {
        // Without the library nothing is registered, enabled stays false and the context stays
        // null.
        if (!hasLibrary) {
            return;
        }

        NPOptionManager optionManager = NPOptionManager.getInstance();
        enabled = optionManager.getOptions().getNgsmEnabled();
        applicationContext = application.getApplicationContext();
        optionManager.addOptionChangeListener(this::onUpdateOption);
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);
    }

    private void onUpdateOption(@NonNull NPOptions options) {
        ToyLog.dd("onUpdateOption :" + options);
        enabled = options.getNgsmEnabled();
    }

    /**
     * NGSM 을 초기화한다. 시작시 호출이 필요하다.
     *
     * @param activity - 대상 Activity.
     * @param serviceId - NGSM을 통해 부여 받은 서비스 ID
     * @param onInitComplete - NGSM이 초기화 완료시 호출할 runnable
     */
    public void initialize(@NonNull Activity activity, final int serviceId, @NonNull Runnable onInitComplete) {
        // Both branches run onInitComplete on the activity's UI thread. The active branch waits
        // for ngsmInit's callback, whose response is only logged and not checked.
        if (hasLibrary && enabled) {
            ToyLog.it(NXToyIntegrationTestCode.UseNGSM, "initialize ngsm. native version:" + Ngsm.getInst().getNativeVersion());
            Ngsm.getInst().ngsmInit(activity, serviceId, result -> {
                ToyLog.d("ngsmInit completed. response:" + result.getResponse() + ", message:" + result.getMessage());
                activity.runOnUiThread(onInitComplete);
            });
        } else {
            ToyLog.dd("ngsm hasLibrary:" + hasLibrary + ", enabled:" + enabled);
            activity.runOnUiThread(onInitComplete);
        }
    }

    /**
     * NGSM 서비스를 시작한다.
     *
     * @param npaCode - npaCode
     * @param npsn - npsn
     * @param onRunComplete - NGSM run 완료 시 호출할 runnable
     */
    public void run(@NonNull String npaCode, @NonNull String npsn, @NonNull Runnable onRunComplete) {
        // Same pattern as initialize, but completion is posted through NXActivityUtil rather than
        // through an activity, and ngsmRun's response is only logged.
        if (hasLibrary && enabled) {
            ToyLog.d("ngsmRun");
            Ngsm.getInst().ngsmRun(npaCode, npsn, result -> {
                ToyLog.d("ngsmRun completed. response:" + result.getResponse() + ", message:" + result.getMessage());
                NXActivityUtil.runOnUiThread(onRunComplete);
            });
        } else {
            ToyLog.dd("ngsm hasLibrary:" + hasLibrary + ", enabled:" + enabled);
            NXActivityUtil.runOnUiThread(onRunComplete);
        }
    }

    /**
     * 세션의 npaCode 와 userId 를 이용해 ngsm 토큰을 요청한다.
     *
     * @param listener 완료 리스너
     */
    public void getNgsmToken(@NonNull NXPGetNgsmTokenListener listener) {
        // Built from the stored application context and used for every error message below.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        NXPGetNgsmTokenResult result = new NXPGetNgsmTokenResult();
        if (hasLibrary && enabled) {
            try {
                NXToySession session = NXToySessionManager.getInstance().getSession();
                // A not-logged-in session fails with TOYSERVER_AUTH_NOT_VALID before the library
                // is called, and the early return skips the later listener call.
                if (session.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                    result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                    result.errorDetail = localeManager.getString(R.string.npres_get_userinfo_fail);
                    listener.onResult(result);
                    return;
                }

                // looked up by reflection so an ngsm library without this method ends up as "feature not supported"
                Method method = Ngsm.class.getMethod("GetNgsmToken", String.class, String.class);
                // A null user id becomes an empty string. The returned string is compared with the
                // three error values, and anything else, null included, is stored as the token.
                String token = (String) method.invoke(Ngsm.getInst(), session.getNpaCode(), NXStringUtil.getOrEmpty(session.getUserId()));
                if(ERROR_NGSM_TOKEN_INVALID_USER.equals(token)){
                    result.errorCode = NXToyErrorCode.NGSM_INVALID_USER.getCode();
                    result.errorDetail = localeManager.getString(R.string.ngsm_invalid_user);
                } else if(ERROR_NGSM_TOKEN_NOT_EXIST.equals(token)){
                    result.errorCode = NXToyErrorCode.NGSM_TOKEN_NOT_EXIST.getCode();
                    result.errorDetail = localeManager.getString(R.string.ngsm_token_not_exist);
                } else if(ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED.equals(token)){
                    result.errorCode = NXToyErrorCode.NGSM_TOKEN_VERIFY_NOT_COMPLETED.getCode();
                    result.errorDetail = localeManager.getString(R.string.ngsm_token_verify_not_completed);
                } else {
                    result.result.ngsmToken = token;
                }
            } catch (Exception e) {
                // Any exception in the block lands here and becomes NGSM_FEATURE_NOT_SUPPORTED: a
                // missing method, an exception thrown inside the invoked method (wrapped by
                // reflection), or a runtime failure.
                ToyLog.dd("getNgsmToken exception : " + e.toString());
                result.errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.getCode();
                result.errorDetail = localeManager.getString(R.string.ngsm_feature_not_supported);
            }
            listener.onResult(result);
        } else {
            ToyLog.dd("ngsm hasLibrary:" + hasLibrary + ", enabled:" + enabled);
            // A missing library or a disabled option yields NGSM_NOT_ENABLED without reading the
            // session.
            result.errorCode = NXToyErrorCode.NGSM_NOT_ENABLED.getCode();
            result.errorDetail = localeManager.getString(R.string.ngsm_not_enabled);
            listener.onResult(result);
        }
    }



}
