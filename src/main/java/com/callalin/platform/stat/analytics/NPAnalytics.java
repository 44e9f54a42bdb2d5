/*
 * Public entry point for analytics logging, exposed as a single enum constant. Almost every call
 * first asks NPAStateManager whether the SDK is ready, has NPAnalyticsManager build a log object,
 * attaches the caller's callback and hands it to one shared NPAMsgHandlerThread. An integer
 * message type chosen by the calling method tells the handler what to do with that log. initialize
 * must run and succeed before the other calls, which until then answer NXLOG_NOT_INITIALIZE
 * through the callback, return false or null, or do nothing. Bad input is reported through the
 * callback rather than thrown, and a few methods skip the ready check and work on other singletons
 * directly.
 */
package com.callalin.platform.stat.analytics;

import android.app.Application;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.core.NPACallbackManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFieldFilterType;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFilterManager;
import com.callalin.platform.stat.analytics.feature.sendresult.NPALogProcessingResult;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPAOnlyOnceLog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * An enum with one constant gives a single instance that the JVM creates once, on first use, so
 * the constructor body runs exactly once.
 */
public enum NPAnalytics {
    INSTANCE;

    /**
     * Handler thread that receives every log this class posts; it is assigned only in the
     * constructor.
     */
    private NPAMsgHandlerThread msgHandlerThread;

    /**
     * The field starts null and the constant is built once, so the check always passes; the thread
     * is started here so it exists before any method posts to it.
     */
    NPAnalytics() {
        if (null == msgHandlerThread) {
            msgHandlerThread = NPAMsgHandlerThread.getInstance();
            msgHandlerThread.startAndWait();
        }
    }

    /**
     * Returns the same constant as INSTANCE; the first access through either path builds the
     * constant and so starts the handler thread.
     */
    public static NPAnalytics getInstance() { return INSTANCE; }

    /**
     * Runs without a ready check, so filter keys can be registered before initialize; the result
     * is whatever the filter manager returns for the add.
     */
    public boolean presetCommonFieldFilter(String key, NPALogFieldFilterType filterType) {
        return NPALogFilterManager.INSTANCE.addFilterKey(key, filterType);
    }

    public void initialize(Application app, NPAGameClientInfo gameClientInfo) {
        // The logcat level is set before the ready check, so a repeated call is logged at the
        // level the app configures.
        NPALogger.initLogcatLevel(app.getApplicationContext());

        // A second call after a successful initialize is refused here and changes no state.
        if(NPAStateManager.getInstance().isReadyState()) {
            NPALogger.e("NexonAnalytics is already initializing!");
            return;
        }

        // 1: initializing
        NPAStateManager.getInstance().setCurrentState(1);

        NPALogger.i("Initialize() called by NexonAnalytics");
        // If the manager fails, the state becomes -1, no initialize log is posted and every
        // ready-guarded call keeps failing until a later initialize succeeds.
        if(false == NPAnalyticsManager.getInstance().initialize(app, gameClientInfo)) {
            // -1: uninitialized
            NPAStateManager.getInstance().setCurrentState(-1);
            return;
        }

        // The initialize log comes from the manager only after its own initialize succeeded; a
        // custom config is attached only when the client supplied a non-null map.
        NPAInitializeLog initLog = NPAnalyticsManager.getInstance().getInitializeLog();
        boolean isPresentCustomConfig = false;
        Map<String, Object> customConfig = gameClientInfo.customConfig;
        if (null != customConfig) {
            isPresentCustomConfig = true;
            initLog.setCustomConfig(customConfig);
        }
        // message type is 1 when a custom config is present, otherwise 0
        msgHandlerThread.onHandledLog(isPresentCustomConfig ? 1 : 0, initLog);

        // 2: ready
        NPAStateManager.getInstance().setCurrentState(2);
    }


    /**
     * Message type 7 is shared by the stage, error, custom, only-once, funnel, system-info and
     * dev-log methods below; only the manager factory that builds the log differs.
     */
    public void enqueueStageLog(final int stageCode, final String comment, final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueStageLog() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        // The returned log is used without a null check, so getStageLog must return a log.
        NPALog log = NPAnalyticsManager.getInstance().getStageLog(stageCode, comment);
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(7, log);
    }


    public void enqueueErrorLog(final int errorCode, final String comment, final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueErrorLog() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getErrorLog(errorCode, comment);
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(7, log);
    }


    /**
     * Builds exactly the same log as enqueueLog through getCustomLog; the two methods differ only
     * in the line they write to logcat.
     */
    public void enqueueNxLog(final String type, final String body, final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueNxLog() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getCustomLog(type, body);
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(7, log);
    }


    public void enqueueLog(final String type, final String body, final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueLog() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getCustomLog(type, body);
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(7, log);
    }


    public void enqueueLogOnlyOnce(final String type, final String body, final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueLogOnlyOnce() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        // The manager builds the log first; whether the only-once rule applies depends on the
        // summary type that log reports.
        NPAOnlyOnceLog onceLog = NPAnalyticsManager.getInstance().getOnlyOnceLog(type, body);

        // summary type 2: log is sent only once per type
        boolean isOnceImpl = (onceLog.getSummaryType() == 2);
        if(isOnceImpl && !onceLog.checkAndSetOnlyOnceType(type)) {
            NPALogger.w("Containers already have that type! Type : " + type);
            // A suppressed duplicate still reports SUCCESS, so callers cannot tell it apart from a
            // sent log.
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.SUCCESS);
            return;
        }

        onceLog.setCallback(callback);
        msgHandlerThread.onHandledLog(7, onceLog);
    }


    public void enqueueFunnelLog(final String funnelName, final String funnelInfo, final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueFunnelLog() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getFunnelLog(funnelName, funnelInfo);
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(7, log);
    }


    /**
     * Three early exits, in order: not ready, snapshot switched off, and no log built.
     */
    public void enqueueSystemInfoLog(Object extraSystemInfo, final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueSystemInfoLog() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        // Checked before any log is built, so with snapshots off the extra info is ignored and the
        // caller gets NXLOG_META_OFF_SEND_LOG.
        boolean isSystemOn = NPASystemInfo.getInstance().isSystemSnapshotOn();
        if (!isSystemOn) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_META_OFF_SEND_LOG);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getSystemSnapshotLog(extraSystemInfo);
        // A null log from the manager is reported as NXLOG_INVALID_PARAMETER.
        if (NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        log.setCallback(callback);
        msgHandlerThread.onHandledLog(7, log);
    }


    /**
     * Dev log levels rise with severity from 1 to 6; OFF sits far above FATAL.
     */
    public interface DevLogLevel {
        int TRACE = 1;
        int DEBUG = 2;
        int INFO  = 3;
        int WARN  = 4;
        int ERROR = 5;
        int FATAL = 6;
        int OFF   = 99999;
    }

    /**
     * The level is passed to the manager unchanged; nothing here compares it with getDevLogLevel.
     */
    public void enqueueDevLog(final int level, final String message, final NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueDevLog() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getDevLog(level, message);
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(7, log);
    }


    /**
     * Reads the stored level directly, with no ready check, so it works before initialize.
     */
    public int getDevLogLevel() {
        return NPALogInfo.getInstance().getDevLogLevel();
    }

    /**
     * Needs no ready state and checks no range; the level is stored as given and the callback
     * always receives SUCCESS.
     */
    public void setDevLogLevel(final int level, final NPACallbackManager.Callback callback ) {
        NPALogger.i("setDevLogLevel() called by NexonAnalyticsSDK, Set Level : " + level);

        NPALogInfo.getInstance().setDevLogLevel(level);
        NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.SUCCESS);
    }

    /**
     * Validation order: empty or null key gives NXLOG_INVALID_PARAMETER_KEY_TYPE, null value gives
     * NXLOG_INVALID_PARAMETER_VALUE_INFO, a null built log gives NXLOG_INVALID_PARAMETER; a valid
     * entry is posted as message type 10.
     */
    public void assignInfoUser(final String key, final Object value, final NPACallbackManager.Callback callback) {
        NPALogger.i("AssignInfoUser() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        if (NPAEmptyUtil.isNull(value)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getInfoUserLog(key, value);
        if (NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        log.setCallback(callback);
        msgHandlerThread.onHandledLog(10, log);
    }

    public void removeInfoUserLogBody(final NPACallbackManager.Callback callback) {
        NPALogger.i("RemoveInfoUserLogBody() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        // A bare NPALog carrying only the callback is posted; message type 11 alone tells the
        // handler what to do.
        NPALog log = new NPALog();
        log.setCallback(callback);
        msgHandlerThread.onHandledLog(11, log);
    }

    /**
     * Has no callback, so a call before ready is dropped silently; userInfo goes to the manager
     * without a null check and the request is posted as message type 4.
     */
    public void setUserInfo(NPAUserInfo userInfo) {
        NPALogger.i("SetUserInfo() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            return;
        }

        NPAUserInfoRequestLog userInfoRequestLog = NPAnalyticsManager.getInstance().getUserInfoRequestLog(userInfo);
        msgHandlerThread.onHandledLog(4, userInfoRequestLog);
    }

    public void setUserExtraInfo(final String key, final String value, final NPACallbackManager.Callback callback) {
        NPALogger.i("SetUserExtraInfo() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        // Only null is rejected here, so an empty value passes, unlike setExtraCommonField, which
        // also rejects empty values.
        if (NPAEmptyUtil.isNull(value)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getUserExtraInfoLog(key, value);
        if (NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        log.setCallback(callback);
        // User extra info is posted as message type 5.
        msgHandlerThread.onHandledLog(5, log);
    }

    public void setCurrGameState(final String stateMsg, final NPACallbackManager.Callback callback) {
        NPALogger.i("SetCurrGameState() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        // The key is fixed, so repeated calls carry the same key; stateMsg itself is not checked
        // here, and a null log is reported as NXLOG_INVALID_PARAMETER before anything is posted as
        // message type 6.
        NPALog log = NPAnalyticsManager.getInstance().getExtraBodyInfo("nasdk_gamestate", stateMsg);
        if (NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        log.setCallback(callback);
        msgHandlerThread.onHandledLog(6, log);
    }

    public void setExtraCommonField(final String key, final String value, final NPACallbackManager.Callback callback) {
        NPALogger.i("SetExtraCommonField() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        // Both key and value must be non-empty here; for example, value "" returns
        // NXLOG_INVALID_PARAMETER_VALUE_INFO and nothing is posted.
        if (NPAEmptyUtil.isNullOrEmpty(value)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        NPALog log = NPAnalyticsManager.getInstance().getExtraCommonInfo(key, value);
        if (NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        log.setCallback(callback);
        // Adds are posted as message type 13; removeExtraCommonField posts type 14 for the same
        // key.
        msgHandlerThread.onHandledLog(13, log);
    }

    public void removeExtraCommonField(final String key, final NPACallbackManager.Callback callback) {
        NPALogger.i("RemoveExtraCommonField() called by NexonAnalyticsSDK");
        if(false == NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        // The one-argument overload builds a log from the key alone, which is all a removal needs.
        NPALog log = NPAnalyticsManager.getInstance().getExtraCommonInfo(key);
        if (NPAEmptyUtil.isNull(log)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        log.setCallback(callback);
        msgHandlerThread.onHandledLog(14, log);
    }


    /**
     * Returns false when not ready or when the manager builds no sender info; true means only that
     * the request was posted as message type 12, not that the sender has restarted.
     */
    public boolean restartLogSender(long period, TimeUnit timeUnit) {
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }

        NPARequestLog newSenderInfo = NPAnalyticsManager.getInstance().getLogSendInfo(period, timeUnit);
        if (NPAEmptyUtil.isNull(newSenderInfo)) {
            return false;
        }

        msgHandlerThread.onHandledLog(12, newSenderInfo);
        NPALogger.i("NexonAnalyticsSDK call to restart LogSender period!");
        return true;
    }


    /**
     * Returns null before ready; after that, whatever the manager holds for the key.
     */
    public String getCommonField(String key) {
        if (!NPAStateManager.getInstance().isReadyState()) {
            return null;
        }

        return NPAnalyticsManager.getInstance().getFieldValue(key);
    }


    /**
     * Before ready the locale is dropped silently; after that it is written straight into both
     * singletons on the calling thread, not through the handler thread.
     */
    public void setAppLocale(final String appLocale){
        if (!NPAStateManager.getInstance().isReadyState()) {
            return ;
        }

        NPALogInfo.INSTANCE.putGameClientInfo("applocale", appLocale);
        NPASystemInfo.INSTANCE.setAppLocale(appLocale);
    }


    /**
     * Needs no ready check; it returns whatever map the processing-result singleton currently
     * holds.
     */
    public Map<String, Object> getProcessingResult () {
        NPALogger.i("getProcessingResult() called by NexonAnalyticsSDK");
        return NPALogProcessingResult.getInstance().getProcessingResult();
    }
}
