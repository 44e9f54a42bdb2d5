/*
 * Relays the app's analytics calls to the NPAnalytics singleton, through one process-wide NXLog
 * instance that sets itself up when the class loads. Its static block hooks application creation,
 * where initialize is run and an onCreate flow log is sent, and hooks process start and stop,
 * which send onResume and onPause flow logs. A successful initialize fills the client info, hands
 * it to NPAnalytics, and registers observers for game identifiers, session changes and WAF errors;
 * those observers keep the user info current and send command-info and WAF logs. Almost every
 * public call checks isInitialized first: it answers NXLOG_NOT_INITIALIZE through the listener,
 * returns null, or does nothing. Every result reaches its listener through enqueueResult on the UI
 * thread.
 */
package com.callalin.platform.stat;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXWAFErrorObserver;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.utils.NXPNXLogDelegate;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.GameIdentifiersObserver;
import com.callalin.platform.games.Games;
import com.callalin.platform.stat.analytics.NPAGameClientInfo;
import com.callalin.platform.stat.analytics.NPAUserInfo;
import com.callalin.platform.stat.analytics.NPAnalytics;
import com.callalin.platform.stat.analytics.core.NPACallbackManager;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFieldFilterType;
import com.callalin.platform.stat.result.NPAnalyticsResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class NXLog implements NXPNXLogDelegate {
    /**
     * Period handed to NPAnalytics.restartLogSender, read together with the unit below, so a
     * restart schedules sending every 1 second.
     */
    private static final long LOG_SENDER_PERIOD = 1L;
    private static final TimeUnit LOG_SENDER_TIME_UNIT = TimeUnit.SECONDS;
    private static final String KEY_TYPE_MOBILE_APPLICATION_FLOW = "Mobile_ApplicationFlow";
    private static final String KEY_PROCESS_LIFECYCLE_EVENT = "applicationflowtype";
    private static final String KEY_OS_TYPE = "ostype";
    private static final String KEY_TYPE_TOY_NX_COMMAND_INFO = "TOY_NXCommandInfo";
    private static final String KEY_TYPE_TOY_WAF = "TOY_WAF";
    private static final String KEY_REASON = "reason";
    private static final String KEY_GAME_ID = "gid";
    private static final String KEY_GAME_SERVER_ID = "gsid";
    private static final String KEY_GAME_USER_ID = "guid";
    private static final String KEY_GAME_CHARACTER_ID = "gcid";
    private static final String KEY_WORLD_ID = "world_id";
    private static final String KEY_CHANNEL_ID = "channel_id";

    /**
     * One shared user-info object, changed in place by setUserInfo, clearUserInfo and initialize,
     * and passed whole to NPAnalytics each time it is pushed.
     */
    private final NPAUserInfo userInfo = new NPAUserInfo();
    private boolean isInitialized = false;
    /**
     * Set once a log-sender restart is under way or has succeeded, so only one caller triggers it;
     * it is reset only when the restart fails.
     */
    private final AtomicBoolean restartedLogSender = new AtomicBoolean(false);
    /**
     * Sticky request flag: once restartLogSender sets it, it is never cleared, and later enqueue
     * calls keep checking it.
     */
    private boolean needToRestartLogSender = false;
    /**
     * User id seen by the last session callback, used to tell a new login from a refresh of the
     * same one; null means no user is recorded.
     */
    private String lastToyUserId = null;

    static {
        // Runs when the class is first loaded, so the callbacks exist only if something touches
        // NXLog before the application-created event fires.
        NXPApplicationLifeCycleManager
                .getInstance()
                .addApplicationLifecycleCallbacks(NXLog::onApplicationCreated);

        // Only ON_START and ON_STOP are reported here, because ON_CREATE is sent from
        // onApplicationCreated after initialize. If either event arrives before initialization,
        // sendNXLog answers a null listener and the flow log is dropped.
        LifecycleObserver lifecycleObserver = (LifecycleEventObserver) (lifecycleOwner, event) -> {
            switch (event) {
                case ON_START:
                case ON_STOP:
                    getInstance().reportProcessLifecycleLog(event);
            }
        };
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    @SuppressLint("UnknownNullness")
    private static void onApplicationCreated(final Application application) {
        ToyLog.dd("NXLog.onApplicationCreated, application:" + application);
        // initialize must run before the ON_CREATE report, or sendNXLog would find isInitialized
        // false and discard it.
        NXLog nxLog = getInstance();
        nxLog.initialize(application);
        nxLog.reportProcessLifecycleLog(Lifecycle.Event.ON_CREATE);
    }

    @SuppressLint("UnknownNullness")
    public void initialize(Application application) {
        NXPApplicationConfigManager nxpApplicationConfigManager = NXPApplicationConfigManager.getInstance();

        // Field filters are preset before the validity check below, so they are registered even
        // when initialization then fails.
        applyPresetFilterType();

        String analyticsServiceId = nxpApplicationConfigManager.getAnalyticsServiceID();
        String toyServiceID = nxpApplicationConfigManager.getServiceId();

        // Both serials are reset to 0 before the checks, so a failed initialize still leaves
        // zeroed values in userInfo.
        userInfo.npsn = 0L;
        userInfo.nexonSn = 0L;

        // A null application, a null analytics or service id, or an analytics id of "NotUsed" ends
        // setup here. isInitialized is not touched, so every later call stays in its
        // not-initialized branch unless it was already true.
        if (application == null
                || NXStringUtil.isNull(analyticsServiceId)
                || NXStringUtil.isNull(toyServiceID)
                || analyticsServiceId.equals("NotUsed")) {
            ToyLog.d("NXLog : context or analyticsServiceId or toyServiceID is null, NXlog init fail.");
            return;
        }

        NPAGameClientInfo gameClientInfo = new NPAGameClientInfo();
        gameClientInfo.serviceId = analyticsServiceId;

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        // The device id falls back to an empty string when there is no preference store to read
        // the UUID from.
        gameClientInfo.mid = preferenceController.getPreference() == null ? "" : preferenceController.getUUID();

        String regionHost = nxpApplicationConfigManager.getAnalyticsRegionHost();
        // regionHost 값이 등록 되어 있을 경우에만 regionDomain 으로 사용
        if (NXStringUtil.isNotEmpty(regionHost) && !regionHost.equals("NotUsed")) {
            gameClientInfo.regionDomain = regionHost;
        }

        gameClientInfo.appLocale = preferenceController.getLocale();
        gameClientInfo.toyVersion = "1.6.6";

        // Observers are registered only after NPAnalytics is initialized, so their callbacks can
        // send logs and push user info straight away.
        NPAnalytics.getInstance().initialize(application, gameClientInfo);
        Games.getInstance().addGameIdentifiersChangeObserver(gameIdentifiersObserver);
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver);
        NXToyRequestPostman.getInstance().addWafErrorObserver(wafErrorObserver);

        ToyLog.d("NXLog : initialized with Toy service ID : " + toyServiceID + ", analyticsServiceId :" + analyticsServiceId + ", nxlog version : 3.2.8.0");

        // Clearing the last user id makes the next session callback count as a change, which
        // pushes user info and sends command info.
        lastToyUserId = null;
        isInitialized = true;
    }

    /**
     * Maps process events to flow-type names: ON_CREATE becomes onCreate, ON_START becomes
     * onResume and ON_STOP becomes onPause. Any other event leaves the flow-type key out of the
     * body. The body always carries ostype "A" and goes out as a Mobile_ApplicationFlow log.
     */
    private void reportProcessLifecycleLog(Lifecycle.Event event) {
        Map<String, String> logBody = new HashMap<>();
        switch (event) {
            case ON_CREATE:
                logBody.put(KEY_PROCESS_LIFECYCLE_EVENT, "onCreate");
                break;
            case ON_START:
                logBody.put(KEY_PROCESS_LIFECYCLE_EVENT, "onResume");
                break;
            case ON_STOP:
                logBody.put(KEY_PROCESS_LIFECYCLE_EVENT, "onPause");
        }

        logBody.put(KEY_OS_TYPE, "A");
        sendNXLog(KEY_TYPE_MOBILE_APPLICATION_FLOW, NXJsonUtil.toJsonString(logBody));
    }

    /**
     * Fires when the game identifiers change, and pairs them with the user id of the session
     * NXToySessionManager holds at that moment as the guid.
     */
    private final GameIdentifiersObserver gameIdentifiersObserver = identifiers -> {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        getInstance().sendNXCommandInfo(session.getUserId(), identifiers);
    };

    /**
     * Builds a flat string map that is sent as pretty-printed JSON. reason is always empty, gid is
     * the configured service id, and every null identifier or guid becomes an empty string through
     * getOrEmpty, so all six keys are always present.
     */
    private void sendNXCommandInfo(@Nullable String guid, @NonNull GameIdentifiers identifiers) {
        Map<String, String> logBody = new HashMap<>();
        logBody.put(KEY_REASON, "");
        logBody.put(KEY_GAME_ID, NXPApplicationConfigManager.getInstance().getServiceId());
        logBody.put(KEY_GAME_SERVER_ID, NXStringUtil.getOrEmpty(identifiers.getNXCMDServerID()));
        logBody.put(KEY_GAME_USER_ID, NXStringUtil.getOrEmpty(guid));
        logBody.put(KEY_GAME_CHARACTER_ID, NXStringUtil.getOrEmpty(identifiers.getCharacterID()));
        logBody.put(KEY_WORLD_ID, NXStringUtil.getOrEmpty(identifiers.getWorldID()));
        logBody.put(KEY_CHANNEL_ID, NXStringUtil.getOrEmpty(identifiers.getChannelID()));

        String logData = NXJsonUtil.toPrettyPrintingJsonString(logBody);
        ToyLog.dd(KEY_TYPE_TOY_NX_COMMAND_INFO + " : " + logData);
        sendNXLog(KEY_TYPE_TOY_NX_COMMAND_INFO, logData);
    }

    /**
     * Like the other enqueue paths, a send first gives a pending log-sender restart a chance to
     * run.
     */
    public void sendFunnel(String type, String data, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        restartLogSenderIfNeeded(false);

        // Both branches enqueue the funnel log. When NXStringUtil.isNull reports the data as null,
        // null is passed explicitly and no debug line is written.
        if (NXStringUtil.isNull(data)) {
            NPAnalytics.getInstance().enqueueFunnelLog(type,null, result -> enqueueResult(result, listener));
        } else {
            ToyLog.dd("NXLog : enqueueLog " + data);
            NPAnalytics.getInstance().enqueueFunnelLog(type, data, result -> enqueueResult(result, listener));
        }
    }

    /**
     * Shared by the flow, command-info and WAF logs above. A null listener means the result is
     * dropped in enqueueResult.
     */
    public void sendNXLog(final String logType, final String message, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        restartLogSenderIfNeeded(false);

        ToyLog.dd("NXLog.sendNXLog");
        NPAnalytics.getInstance().enqueueNxLog(logType, message, result -> enqueueResult(result, listener));
    }

    @Override
    public void sendNXLog(final String logType, final String message) {
        sendNXLog(logType, message, null);
    }

    /**
     * accountNo and sessionId are stored before the initialization check in the private overload.
     * Values set early stay in userInfo and are sent with the first push after initialize.
     */
    public void setUserInfo(final String accountNo, final String sessionId) {
        ToyLog.dd("NXLog : setUserInfo.accountNo:" + accountNo + ", sessionId:" + sessionId);
        userInfo.accountNo = accountNo;
        userInfo.sessionId = sessionId;
        setUserInfo();
    }

    /**
     * Rebuilds userInfo from the current session and pushes it. An empty or null user id becomes
     * "0", so npsn is 0. For example, user id "12345" gives npsn 12345 and guid "12345". A
     * non-numeric id makes Long.parseLong throw NumberFormatException out of this method.
     */
    private void setUserInfo() {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return;
        }

        NXToySession currSession = NXToySessionManager.getInstance().getSession();
        String strNPSN = NXStringUtil.isNullOrEmpty(currSession.getUserId()) ? "0" : currSession.getUserId();

        userInfo.npsn = Long.parseLong(strNPSN);
        userInfo.guid = strNPSN;
        userInfo.umk = currSession.getUMKey();
        userInfo.nexonSn = getNexonSN(currSession);
        // The serial type is set only when a serial was found. With a serial of 0 it is null,
        // otherwise it is the name from getAuthEnvironment.
        userInfo.nexonSnType = userInfo.nexonSn == 0 ? null : getAuthEnvironment();
        // The session type is sent as a decimal string; for example, type 2 becomes "2".
        userInfo.tpaType = Integer.toString(currSession.getType());
        ToyLog.dd("NXLog : userInfo.npsn:" + userInfo.npsn + ", " +
                "userInfo.guid:" + userInfo.guid + ", " +
                "userInfo.umk:" + userInfo.umk + ", " +
                "userInfo.nexonSn:" + userInfo.nexonSn + ", " +
                "userInfo.nexonSnType:" + userInfo.nexonSnType + ", " +
                "userInfo.tpaType:" + userInfo.tpaType);

        NPAnalytics.getInstance().setUserInfo(userInfo);
    }

    /**
     * Only accountNo and sessionId are cleared locally, and NPAnalytics is handed null. The
     * serials, guid and other fields remain in userInfo until the next setUserInfo overwrites
     * them.
     */
    private void clearUserInfo() {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return;
        }

        userInfo.accountNo = null;
        userInfo.sessionId = null;
        ToyLog.dd("clear NXUserInfo");
        NPAnalytics.getInstance().setUserInfo(null);
    }

    /**
     * Picks the serial in priority order. A nonzero session serial wins. Otherwise a present NJ
     * user info supplies memberSN, even when that is 0, and the arena info is then not consulted.
     * Otherwise the arena globalUserNo is used, and with neither present the result is 0.
     */
    private long getNexonSN(NXToySession nxToySession) {
        if (nxToySession.getNexonSn() != 0) {
            return nxToySession.getNexonSn();
        }

        if (nxToySession.getNjUserInfo() != null) {
            return nxToySession.getNjUserInfo().memberSN;
        }

        if (nxToySession.getArenaUserInfo() != null) {
            return nxToySession.getArenaUserInfo().globalUserNo;
        }

        return 0L;
    }

    /**
     * Only KRPC, JPPC and ARENA are given a name; every other environment yields null, so the
     * serial type is left unset.
     */
    private String getAuthEnvironment() {
        NXPAuthenticationEnvironment authEnvironment = NXPService.INSTANCE.getAuthenticationEnvironment();

        switch (authEnvironment) {
            case KRPC:
                return "KRPC";
            case JPPC:
                return "JPPC";
            case ARENA:
                return "ARENA";
            default:
                return null;
        }
    }

    /**
     * Does not touch the log-sender restart, unlike the enqueue methods.
     */
    public void removeInfoUserLogBody(NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        ToyLog.dd("Remove NXInfoUser LogBody");
        NPAnalytics.getInstance().removeInfoUserLogBody(result -> enqueueResult(result, listener));
    }

    public void enqueueStageLog(int step, String description, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        ToyLog.dd("NXLog enqueue StageLog.");
        restartLogSenderIfNeeded(false);
        NPAnalytics.getInstance().enqueueStageLog(step, description, result -> enqueueResult(result, listener));
    }

    public void enqueueErrorLog(int errorCode, String description, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        ToyLog.dd("NXLog enqueue ErrorLog.");
        restartLogSenderIfNeeded(false);
        NPAnalytics.getInstance().enqueueErrorLog(errorCode, description, result -> enqueueResult(result, listener));
    }

    public void enqueueLog(String key, String extraData, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        ToyLog.dd("NXLog enqueue Log.");
        restartLogSenderIfNeeded(false);
        NPAnalytics.getInstance().enqueueLog(key, extraData, result -> enqueueResult(result, listener));
    }

    public void enqueueLog(String key, String extraData) {
        enqueueLog(key, extraData, null);
    }

    public void enqueueLogOnlyOnce(String key, String extraData, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        ToyLog.dd("NXLog enqueue Log only once.");
        restartLogSenderIfNeeded(false);
        NPAnalytics.getInstance().enqueueLogOnlyOnce(key, extraData, result -> enqueueResult(result, listener));
    }

    public boolean restartLogSender() {
        return restartLogSenderIfNeeded(true);
    }

    /**
     * When asked to restart, the request flag is set even before initialization, so the restart is
     * carried out by the first log call after initialize. Once a restart is requested and no
     * restart is under way or done yet, getAndSet(true) lets exactly one caller run it. A failure
     * resets the atomic flag so a later call retries. The method returns false only when
     * uninitialized or when the restart fails; otherwise it returns true, including when nothing
     * was requested or a restart already succeeded.
     */
    private boolean restartLogSenderIfNeeded(boolean _needToRestartLogSender) {
        if (_needToRestartLogSender) {
            needToRestartLogSender = true;
        }

        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. cannot restart LogSender.");
            return false;
        }

        if (needToRestartLogSender && !restartedLogSender.getAndSet(true)) {
            if (!NPAnalytics.getInstance().restartLogSender(LOG_SENDER_PERIOD, LOG_SENDER_TIME_UNIT)) {
                ToyLog.d("NXLog : failed to restartLogSender.");
                restartedLogSender.set(false);
                return false;
            }
            ToyLog.dd("NXLog : restartLogSender succeeded.");
        }

        return true;
    }

    /**
     * Holder idiom: the JVM creates the instance on first access to Singleton, and class
     * initialization makes that creation happen once.
     */
    public static NXLog getInstance() {
        return Singleton.instance;
    }

    /**
     * Whether initialize ran: before it, every log call is answered NXLOG_NOT_INITIALIZE.
     */
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * None of the calls from here on request a log-sender restart; only the send and enqueue paths
     * above do.
     */
    public void setUserExtraInfo(final String key, final String extra, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        ToyLog.dd("NXLog enqueue setUserExtraInfo.");
        NPAnalytics.getInstance().setUserExtraInfo(key, extra, result -> enqueueResult(result, listener));
    }

    /**
     * A failed call still reports NXLOG_NOT_INITIALIZE, although its debug message speaks of
     * setting the log level.
     */
    public void sendDevLog(final int logLevel, final String message, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog must be initialized before setting log level. Failed to set log level.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        ToyLog.dd("NXLog enqueue sendDevLog.");
        NPAnalytics.getInstance().enqueueDevLog(logLevel, message, result -> enqueueResult(result, listener));
    }

    public void setNexonAnalyticsDevLogLevel(int devLogLevel, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog should be initialized before setting log level. Failed to set log level.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        NPAnalytics.getInstance().setDevLogLevel(devLogLevel, result -> {
            enqueueResult(result, listener);
        });
    }

    public void enqueueSystemInfoLog(final Object description, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        ToyLog.dd("NXLog enqueue SystemInfoLog.");
        NPAnalytics.getInstance().enqueueSystemInfoLog(description, result -> enqueueResult(result, listener));
    }

    public void assignInfoUser(final String key, final Object value, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        ToyLog.dd("NXLog enqueue assignInfoUser.");
        NPAnalytics.getInstance().assignInfoUser(key, value, result -> enqueueResult(result, listener));
    }

    public void assignInfoUser(final String key, final Object value) {
        assignInfoUser(key, value, null);
    }

    /**
     * Returns null both before initialization and when NPAnalytics has no value, so a caller
     * cannot tell those cases apart from the result alone.
     */
    public @Nullable String getCommonField(@NonNull String key) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return null;
        }

        ToyLog.dd("NXLog enqueue getCommonField.");
        return NPAnalytics.getInstance().getCommonField(key);
    }

    public void setCurrentGameState(@Nullable String message, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        ToyLog.dd("NXLog enqueue setCurrentGameState. stateMessage : " + message);
        NPAnalytics.getInstance().setCurrGameState(message, result -> enqueueResult(result, listener));
    }

    public void setExtraCommonField(final String key, final String stringValue, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        ToyLog.dd("NXLog setExtraCommonField. key : \"" + key + "\" value : \"" + stringValue);
        NPAnalytics.getInstance().setExtraCommonField(key, stringValue, result -> enqueueResult(result, listener));
    }

    public void removeExtraCommonField(final String key, NXPAnalyticsListener listener) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            enqueueResult(NPACallbackManager.getInstance().createAnalyticsResult(false, NXToyErrorCode.NXLOG_NOT_INITIALIZE), listener);
            return;
        }

        ToyLog.dd("NXLog removeExtraCommonField. key : \"" + key);
        NPAnalytics.getInstance().removeExtraCommonField(key, result -> enqueueResult(result, listener));
    }

    /**
     * Reads three field-name arrays from the config, one for each filter type (exclude, hashing,
     * masking), and registers each name with NPAnalytics under its type. A null or empty array is
     * skipped. Each registration result is only written to the debug log. Because the map is a
     * HashMap, the order in which the three types are applied is not fixed.
     */
    private void applyPresetFilterType() {
        ToyLog.dd("applyPresetFilterType");
        NXPApplicationConfigManager nxpApplicationConfigManager = NXPApplicationConfigManager.getInstance();

        NPALogFieldFilterType[] keys = {
                NPALogFieldFilterType.NPALogFieldFilterTypeExclude,
                NPALogFieldFilterType.NPALogFieldFilterTypeHashing,
                NPALogFieldFilterType.NPALogFieldFilterTypeMasking
        };
        Map<NPALogFieldFilterType, String[]> filterTypeMap = new HashMap<>();
        filterTypeMap.put(keys[0], nxpApplicationConfigManager.getNxLogFieldFilterTypeExclude());
        filterTypeMap.put(keys[1], nxpApplicationConfigManager.getNxLogFieldFilterTypeHashing());
        filterTypeMap.put(keys[2], nxpApplicationConfigManager.getNxLogFieldFilterTypeMasking());

        Set<Map.Entry<NPALogFieldFilterType, String[]>> entrySet = filterTypeMap.entrySet();
        for (Map.Entry<NPALogFieldFilterType, String[]> entry : entrySet) {
            String[] values = entry.getValue();
            if (values == null || values.length <= 0) {
                continue;
            }
            NPALogFieldFilterType filterType = entry.getKey();
            for (String eachValue : values) {
                boolean result = NPAnalytics.getInstance().presetCommonFieldFilter(eachValue, filterType);
                ToyLog.dd("result : " + result + " filterType : " + filterType + " key : " + eachValue);
            }
        }
    }

    /**
     * Before initialization the locale is silently ignored. There is no listener, and nothing is
     * kept to apply later.
     */
    public void setAppLocale(String appLocale) {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init.");
            return;
        }

        ToyLog.dd("NXLog setAppLocale : " + appLocale);
        NPAnalytics.getInstance().setAppLocale(appLocale);
    }

    /**
     * Turns each WAF error from the request postman into a TOY_WAF log; for example, code 403
     * becomes the body {"waferrorcode": "403"}. It is sent without a listener, so failures are not
     * reported.
     */
    private final NXWAFErrorObserver wafErrorObserver = new NXWAFErrorObserver() {
        @Override
        public void onWafError(int wafErrorCode) {
            Map<String, String> logBody = new HashMap<>();
            logBody.put("waferrorcode", Integer.toString(wafErrorCode));

            String logData = NXJsonUtil.toPrettyPrintingJsonString(logBody);
            sendNXLog(KEY_TYPE_TOY_WAF, logData);
            ToyLog.dd("sendNXLog with type : " + KEY_TYPE_TOY_WAF + ", logData : " + logData);
        }
    };

    private final NXPToySessionObserver sessionObserver = new NXPToySessionObserver() {
        @Override
        public void onChange(@Nullable NXToySession nxToySession) {
            updateUserInfo(nxToySession);
        }

        @Override
        public void onUpdate(@NonNull NXToySession session) {
            updateUserInfo(session);
        }

        // Null and empty user ids compare as equal. For example, if the last id is "100" and the
        // session brings "200", the old user info is cleared, "200" is recorded, user info is
        // pushed, and command info is sent with guid "200". The same id again only refreshes user
        // info. A null session clears everything, counts as a change, and sends command info with
        // an empty guid.
        private void updateUserInfo(@Nullable NXToySession session) {
            boolean isChanged = true;

            if (session != null) {
                isChanged = !(NXStringUtil.getOrEmpty(session.getUserId()).equals(NXStringUtil.getOrEmpty(lastToyUserId)));
                // Clears only when an earlier user was recorded, so the first login after
                // initialize goes straight to setUserInfo.
                if (isChanged && NXStringUtil.isNotEmpty(lastToyUserId)) {
                    clearUserInfo();
                }

                if (isChanged) {
                    lastToyUserId = session.getUserId();
                }
                setUserInfo();

            } else {
                lastToyUserId = null;
                clearUserInfo();
            }

            if (isChanged) {
                // The Games singleton is passed as the current identifiers, paired with the id
                // recorded above.
                sendNXCommandInfo(lastToyUserId, Games.getInstance());
            }
        }
    };

    /**
     * Results are dropped when there is no listener. Otherwise onComplete is posted through
     * NXActivityUtil.runOnUiThread, whichever thread NPAnalytics used to produce the result.
     */
    public void enqueueResult(NPAnalyticsResult result, NXPAnalyticsListener listener) {
        if (listener == null) {
            return;
        }
        NXActivityUtil.runOnUiThread(() -> listener.onComplete(result));
    }

    /**
     * Builds a result whose only set field is the success flag.
     */
    private NPAnalyticsResult createAnalyticsResult(final boolean isSuccess) {
        NPAnalyticsResult result = new NPAnalyticsResult();
        result.result.success = isSuccess;
        return result;
    }

    private static class Singleton {
        private static final NXLog instance = new NXLog();
    }

}
