/*
 * Sets up the analytics module and builds log objects for callers of a single shared instance.
 * initialize() runs in a fixed order. It first wires the application context, service id, manifest
 * switches, network, database, screen listeners and uncaught-exception handler. It then fills the
 * shared NPALogInfo and NPASystemInfo singletons and stores a fresh log key. The get*Log factories
 * only construct and return log objects: they mark each one 1 (failed) or 2 (succeeded) and attach
 * an NXToyErrorCode. getDevLog and getFieldValue read state from the NPALogInfo singleton that
 * initialize() fills.
 */
package com.callalin.platform.stat.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayManager;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorInfo;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.log.NPADevLog;
import com.callalin.platform.stat.analytics.log.NPAFunnelLog;
import com.callalin.platform.stat.analytics.log.NPAInfoUserLog;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPAOnlyOnceLog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAStabilityLog;
import com.callalin.platform.stat.analytics.log.NPASystemSnapshotLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.storage.NPADatabase;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NPAnalyticsManager {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance() call, and the JVM's
     * class-initialization rules make that creation happen exactly once across threads.
     */
    private static class Singleton {
        private static final NPAnalyticsManager INSTANCE = new NPAnalyticsManager();
    }

    public static NPAnalyticsManager getInstance() {
        return NPAnalyticsManager.Singleton.INSTANCE;
    }


    /**
     * Returns false without touching any state if application or gameClientStatInfo is null or
     * serviceId is null or empty. Otherwise the result comes from initLogInfo, which fails only
     * when no log key can be created. initNecessaryInfo must run first because initLogInfo reads
     * the context it stores in NPAContextManager.
     */
    public boolean initialize(Application application, NPAGameClientInfo gameClientStatInfo) {
        if (gameClientStatInfo != null && !NPAEmptyUtil.isNullOrEmpty(gameClientStatInfo.serviceId) && application != null) {
            initNecessaryInfo(application, gameClientStatInfo);
            return initLogInfo(gameClientStatInfo);
        } else {
            NPALogger.w("Parameter is Empty! You have to fill in Parameter(Context, NxGameClientInfo)!");
            return false;
        }
    }

    /**
     * The application context is stored first because the meta-data lookup, the database, the
     * display manager and orientation loading all fetch it back through
     * contextManager.getContext(). The manifest switches are applied before the display, exception
     * and internal-stage components below are started.
     */
    private void initNecessaryInfo(Application application, NPAGameClientInfo gameClientStatInfo) {
        NPAContextManager contextManager = NPAContextManager.getInstance();
        contextManager.setContext(application.getApplicationContext());

        NPALogInfo.getInstance().setServiceId(gameClientStatInfo.serviceId);
        setMetaDataValue(contextManager.getContext());

        NPANetwork.getInstance().initialize();

        NPALogRepositoryImpl.initialize(NPADatabase.getInstance(contextManager.getContext()));

        // Screen events are tied both to the Application and to the message handler of the shared
        // NPAMsgHandlerThread.
        NPADisplayManager.getInstance().registerScreenEvents(application, contextManager.getContext(), NPAMsgHandlerThread.getInstance().getMsgHandler());

        NPADisplayEventInfo.getInstance().loadOrientation(contextManager.getContext());

        // The handler is registered for whichever thread calls initialize(), not for a dedicated
        // thread.
        NPAExceptionManager.getInstance().registerUncaughtExceptionHandler(Thread.currentThread());

        // Stage 1 marks the start of setup; initLogInfo later sends stage 2 once system
        // information is ready.
        NPAInternalStage.getInstance().sendInternalStageLog(1, "Start Nexon Analytics initialize.");
    }

    private boolean initLogInfo(NPAGameClientInfo clientInfo) {
        NPAGameClientInfo gameClientStatInfo = new NPAGameClientInfo(clientInfo);
        Context context = NPAContextManager.getInstance().getContext();

        NPALogInfo logInfo = NPALogInfo.getInstance();
        logInfo.setToyVersion(gameClientStatInfo.toyVersion);

        // An empty or null region domain leaves the log server and the send worker's domain as
        // they were.
        final String regionDomain = gameClientStatInfo.getRegionDomain();
        NPALogger.d("Set Region Domain : " + regionDomain);
        if(!NPAEmptyUtil.isNullOrEmpty(regionDomain)) {
            logInfo.setLogServer(regionDomain);
            // The worker gets the value read back from logInfo rather than regionDomain itself, so
            // whatever setLogServer stored is what gets used.
            NPALogSendWorker.setDomain(logInfo.getLogServer(), NPALogSendWorker.PRIORITY_HIGH_LEVEL);
        }

        NPASystemInfo systemInfo = NPASystemInfo.getInstance();
        // The locale is set before systemInfo.initialize(context), and logInfo.initialize runs
        // before loadSystemInfo, so each step can read what the previous one prepared.
        systemInfo.setAppLocale(gameClientStatInfo.appLocale);
        systemInfo.initialize(context);
        logInfo.initialize(context, gameClientStatInfo.info());
        logInfo.loadSystemInfo();

        NPAInternalStage.getInstance().sendInternalStageLog(2, "System information has been initialized.");

        // createLogKey signals failure with -1, and in that case initialize() reports false with
        // no current log key set. Any other value becomes the current log key, which the log
        // message calls the session id.
        final long initKey = NPALogRepositoryImpl.getInstance().createLogKey();
        if(initKey == -1) {
            return false;
        }
        NPALogger.i("create init log key (sessionId value) : " + initKey);
        logInfo.setCurrentLogKey(initKey);

        return true;
    }


    public NPAInitializeLog getInitializeLog() {
        return new NPAInitializeLog();
    }

    // Log info: 1 = logging failed, 2 = logging succeeded
    public NPAStabilityLog getStageLog(int stageCode, String comment) {
        // The value -9999 still produces a log, but with status 1 and an invalid-stage error code.
        // For example, getStageLog(5, "login") yields status 2 with SUCCESS. The true passed to
        // the constructor sets the flag that distinguishes it from getErrorLog.
        int errorInfo;
        NXToyErrorCode toyErrorCode = NXToyErrorCode.SUCCESS;

        // -9999 is reserved and may not be used
        if(stageCode == -9999) {
            NPALogger.e("You not use this stage code!");
            errorInfo = 1;
            toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_STAGE_CODE;
        } else {
            errorInfo = 2;
        }

        NPAStabilityLog stabilityLog = new NPAStabilityLog(errorInfo,true);
        stabilityLog.setStageCode(stageCode);
        stabilityLog.setComment(comment);
        stabilityLog.setToyErrorCode(toyErrorCode);

        return stabilityLog;
    }

    /**
     * Mirrors getStageLog but passes false to the constructor and stores the number through
     * setErrorCode. A code of -9999 likewise gives status 1 with the same
     * NXLOG_INVALID_PARAMETER_STAGE_CODE.
     */
    public NPAStabilityLog getErrorLog(int errorCode, String comment) {
        int errorInfo;
        NXToyErrorCode toyErrorCode = NXToyErrorCode.SUCCESS;

        if(errorCode == -9999) {
            NPALogger.e("You not use this error code!");
            errorInfo = 1;
            toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_STAGE_CODE;
        } else {
            errorInfo = 2;
        }

        NPAStabilityLog stabilityLog = new NPAStabilityLog(errorInfo,false);
        stabilityLog.setErrorCode(errorCode);
        stabilityLog.setComment(comment);
        stabilityLog.setToyErrorCode(toyErrorCode);

        return stabilityLog;
    }

    /**
     * Checks run in order, and the first failure decides the error code: empty type, then reserved
     * type, then empty body, then JSON conversion. bodyInfo stays null unless conversion succeeds.
     * For example, type "Stability" matches a reserved name case-insensitively, so the log keeps
     * "Stability" with status 1 and NXLOG_INVALID_PARAMETER_CUSTOM_TYPE.
     */
    public NPALog getCustomLog(String type, String body) {
        Map<String, Object> bodyInfo = null;

        int logInfo;
        NXToyErrorCode toyErrorCode = NXToyErrorCode.SUCCESS;

        if(NPAEmptyUtil.isNullOrEmpty(type)) {
            NPALogger.e("Log Type is null or empty!");
            logInfo = 1;
            toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE;
            // Replacing the missing type keeps the log's type non-null even though the log is
            // marked failed.
            type = "null_type";
        } else if (isReservedType(type)) {
            NPALogger.e("Log Type already exits");
            logInfo = 1;
            toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_CUSTOM_TYPE;
        } else if (NPAEmptyUtil.isNullOrEmpty(body)) {
            NPALogger.e("Log Body is null or Empty! You have to fill in body");
            logInfo = 1;
            toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO;
        } else {
            bodyInfo = NPAConvertUtil.fromJson(body);
            if(NPAEmptyUtil.isNull(bodyInfo)) {
                logInfo = 1;
                toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP;
            } else {
                logInfo = 2;
            }
        }

        NPALog log = new NPALog(true, type, logInfo, bodyInfo);
        log.setToyErrorCode(toyErrorCode);

        return log;
    }



    /**
     * Case-insensitive match against the nine built-in type names. The caller must pass a non-null
     * type, which getCustomLog ensures by testing emptiness first.
     */
    private boolean isReservedType(String type) {
        return type.equalsIgnoreCase("initialize") ||
                type.equalsIgnoreCase("stability") ||
                type.equalsIgnoreCase("Mobile_Funnel") ||
                type.equalsIgnoreCase("NXLog_DevLog") ||
                type.equalsIgnoreCase("NXLog_SdkSummary") ||
                type.equalsIgnoreCase("Info_User") ||
                type.equalsIgnoreCase("NXLog_DeviceSensor") ||
                type.equalsIgnoreCase("NXLog_InputEventSequenceM") ||
                type.equalsIgnoreCase("NXLog_Exception");
    }

    /**
     * Unlike getCustomLog, this method has no reserved-type check. The type only has to be
     * non-empty and the body must convert from JSON; the failure codes match getCustomLog's.
     */
    public NPAOnlyOnceLog getOnlyOnceLog(String type , String body) {
        String keyType;
        Map<String, Object> bodyInfo = null;
        int onlyOneLogInfo;


        NXToyErrorCode toyErrorCode = NXToyErrorCode.SUCCESS;
        if(NPAEmptyUtil.isNullOrEmpty(type)) {
            NPALogger.e("Log type is null or empty! You have to fill in log type!");
            keyType = "null_type";
            onlyOneLogInfo = 1;
            toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE;
        } else {
            keyType = type;

            if(NPAEmptyUtil.isNullOrEmpty(body)) {
                NPALogger.e("Log Body is null or empty! You have to fill in body");
                onlyOneLogInfo = 1;
                toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO;
            } else {
                bodyInfo = NPAConvertUtil.fromJson(body);
                if(NPAEmptyUtil.isNull(bodyInfo)) {
                    onlyOneLogInfo = 1;
                    toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP;
                } else {
                    onlyOneLogInfo = 2;
                }
            }
        }

        // Only a real type gets the prefix. For example, "tutorial" becomes
        // "OncePerKeyLog_tutorial", while an empty type stays "null_type". A caller passing the
        // literal "null_type" is also left unprefixed.
        if(!keyType.equals("null_type")) {
            keyType = "OncePerKeyLog_" + keyType;
        }

        NPAOnlyOnceLog log = new NPAOnlyOnceLog(keyType,onlyOneLogInfo,bodyInfo);
        log.setToyErrorCode(toyErrorCode);

        return log;
    }

    /**
     * The body is optional here. fromJson is called even on a null bodyMap, and conversion counts
     * as failed only when a non-null bodyMap yields a null map. So getFunnelLog("step1", null)
     * gives status 2 with null funnel info. The funnel name is stored even when it is empty.
     */
    public NPAFunnelLog getFunnelLog(String funnel, String bodyMap) {
        Map<String, Object> bodyInfo = null;
        int logInfo;

        NXToyErrorCode toyErrorCode = NXToyErrorCode.SUCCESS;

        if(NPAEmptyUtil.isNullOrEmpty(funnel)) {
            NPALogger.e("Funnel Name is empty! You have to fill in funnel name!");
            logInfo = 1;
            toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE;
        } else {
            bodyInfo = NPAConvertUtil.fromJson(bodyMap);
            if((!NPAEmptyUtil.isNull(bodyMap)) && NPAEmptyUtil.isNull(bodyInfo)) {
                logInfo = 1;
                toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP;
            } else {
                logInfo = 2;
            }
        }

        NPAFunnelLog log = new NPAFunnelLog(logInfo);
        log.setFunnelName(funnel);
        log.setFunnelInfo(bodyInfo);
        log.setToyErrorCode(toyErrorCode);

        return log;
    }

    public NPASystemSnapshotLog getSystemSnapshotLog(Object extraInfo) {
        NPASystemSnapshotLog systemSnapshotLog = new NPASystemSnapshotLog();
        systemSnapshotLog.setExtras(extraInfo);

        return systemSnapshotLog;
    }

    /**
     * A dev log passes only if its level is at least the configured level and neither value
     * reaches the 99999 "off" marker. For example, with a configured level of 3, level 2 fails,
     * while level 5 with a non-empty message gets status 2. The message is checked only after the
     * level test passes.
     */
    public NPADevLog getDevLog(int level, String message) {
        int devLogInfo;
        NXToyErrorCode toyErrorCode = NXToyErrorCode.SUCCESS;

        final int devLogLevel = NPALogInfo.getInstance().getDevLogLevel();

        // 99999 means the dev log level is OFF
        if(devLogLevel > level || devLogLevel == 99999 || level >= 99999) {
            NPALogger.w("Your Dev log Level is lower than SDK Dev Log level or is OFF!");
            devLogInfo = 1;
            toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_DEV_LOG;
        } else {
            if(NPAEmptyUtil.isNullOrEmpty(message)) {
                NPALogger.e("Your message is empty!");
                devLogInfo = 1;
                toyErrorCode = NXToyErrorCode.NXLOG_INVALID_PARAMETER_DEV_MESSAGE;
            } else {
                devLogInfo = 2;
            }
        }

        NPADevLog log = new NPADevLog(devLogInfo);
        log.setLevel(level);
        log.setMessage(message);
        log.setToyErrorCode(toyErrorCode);

        return log;
    }

    public NPAInfoUserLog getInfoUserLog(String key, Object value) {
        NPAInfoUserLog infoUserLog = new NPAInfoUserLog();
        infoUserLog.setInfoUserKey(key);
        infoUserLog.setInfoUserValue(value);

        return infoUserLog;
    }

    /**
     * A null argument is kept as null. Otherwise the log holds an NPAUserInfo built from the
     * argument through its copy constructor, not the caller's object.
     */
    public NPAUserInfoRequestLog getUserInfoRequestLog(NPAUserInfo userInfo) {
        NPAUserInfoRequestLog userInfoRequestLog = new NPAUserInfoRequestLog();

        if(userInfo == null) {
            userInfoRequestLog.setUserInfo(null);
        } else {
            NPAUserInfo _userInfo = new NPAUserInfo(userInfo);

            userInfoRequestLog.setUserInfo(_userInfo);
        }

        return userInfoRequestLog;
    }

    public NPAUserInfoRequestLog getUserExtraInfoLog(String key, String value) {
        NPAUserInfoRequestLog userInfoRequestLog = new NPAUserInfoRequestLog();
        userInfoRequestLog.setUserInfoExtraKey(key);
        userInfoRequestLog.setUserInfoExtraValue(value);

        return userInfoRequestLog;
    }





    public NPARequestLog getExtraBodyInfo(String key, String value) {
        NPARequestLog npaCommonInfo = new NPARequestLog();
        npaCommonInfo.setKey(key);
        npaCommonInfo.setValue(value);

        return npaCommonInfo;
    }

    /**
     * The value is left unset, unlike the two-argument overload.
     */
    public NPARequestLog getExtraCommonInfo(String key) {
        NPARequestLog npaCommonInfo = new NPARequestLog();
        npaCommonInfo.setKey(key);

        return npaCommonInfo;
    }

    public NPARequestLog getExtraCommonInfo(String key, String value) {
        NPARequestLog npaCommonInfo = new NPARequestLog();
        npaCommonInfo.setKey(key);
        npaCommonInfo.setValue(value);

        return npaCommonInfo;
    }



    /**
     * Returns null rather than a log when time is zero or negative or timeUnit is null. For
     * example, (30, TimeUnit.SECONDS) produces request data {"external_period": 30L,
     * "external_timeunit": SECONDS}; the long is autoboxed to Long.
     */
    public NPARequestLog getLogSendInfo(long time, TimeUnit timeUnit) {
        if(time<= 0 || timeUnit == null) {
            NPALogger.e("period value Error! or TimeUnit null value!");
            return null;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("external_period", time);
        map.put("external_timeunit", timeUnit);

        NPARequestLog npaCommonInfo = new NPARequestLog();
        npaCommonInfo.setRequestData(map);

        return npaCommonInfo;
    }

    /**
     * Builds a fresh log header from the current NPALogInfo state on each call and adds
     * "timesync", then looks up the key. Returns null for an empty key, a blocked key, or a key
     * absent from the header.
     */
    public String getFieldValue(String key) {
        if(NPAEmptyUtil.isNullOrEmpty(key)) {
            NPALogger.e("Key Null or Empty");
            return null;
        }

        // These four keys are compared case-sensitively, so "Type" is not blocked here, unlike the
        // case-insensitive matching in isReservedType.
        if(key.equals("sequenceno") || key.equals("typeseqno") || key.equals("createdate") || key.equals("type")) {
            NPALogger.e("You could not use these key(sequenceno, typeseqno, createdate, type). Your key : " + key);
            return null;
        }

        NPALog log = new NPALog();
        log.createLogHeader(NPALogInfo.getInstance());

        Map<String, Object> logHeader = log.getLogHeader();
        logHeader.put("timesync", NPALogInfo.getInstance().isTimeSync());

        if(logHeader.containsKey(key)) {
            Object value = logHeader.get(key);
            // Any non-null value is turned into text by string concatenation, so a Boolean
            // timesync comes back as "true" or "false".
            return  (value != null)? value + "" : null;
        }

        return null;
    }




    /**
     * Reads five boolean switches from the application's manifest meta-data and pushes each into
     * the component it controls. A switch that is absent counts as on.
     */
    private void setMetaDataValue(Context context) {
        boolean isSystemSnapshotOn;
        boolean isTouchEventOn;
        boolean isSensorEventOn;
        boolean isInternalStageOn;
        boolean isUncaughtExceptionOn;
        ApplicationInfo ai;

        final String SYSTEM_SNAPSHOT = "com.callalin.platform.AnalyticsSystemSnapshotOn";
        final String TOUCH_EVENT = "com.callalin.platform.AnalyticsTouchEventOn";
        final String SENSOR_EVENT = "com.callalin.platform.AnalyticsDeviceSensorOn";
        final String INTERNAL_STAGE = "com.callalin.platform.AnalyticsInternalStageOn";
        final String UNCAUGHT_EXCEPTION_EVENT = "com.callalin.platform.AnalyticsUncaughtExceptionOn";

        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without meta-data, substituting an empty Bundle makes every getBoolean below return
            // its default of true.
            if (ai.metaData == null) {
                ai.metaData = new Bundle();
            }

            isSystemSnapshotOn = ai.metaData.getBoolean(SYSTEM_SNAPSHOT, true);
            NPALogger.i("SystemSnapshot META DATA Setting ON : " + isSystemSnapshotOn);
            NPASystemInfo.getInstance().setSystemSnapshotOn(isSystemSnapshotOn);

            isTouchEventOn = ai.metaData.getBoolean(TOUCH_EVENT, true);
            NPALogger.i("Touch Event META DATA Setting ON : " + isTouchEventOn);
            NPADisplayEventInfo.getInstance().setTouchEventOn(isTouchEventOn);

            isSensorEventOn = ai.metaData.getBoolean(SENSOR_EVENT, true);
            NPALogger.i("Sensor Event META DATA Setting ON : " + isSensorEventOn);
            NPASensorInfo.getInstance().setSensorCollectionOn(isSensorEventOn);

            isInternalStageOn = ai.metaData.getBoolean(INTERNAL_STAGE, true);
            NPALogger.i("Internal Stage META DATA Setting ON : " + isInternalStageOn);
            NPAInternalStage.getInstance().setInternalStageOn(isInternalStageOn);

            isUncaughtExceptionOn = ai.metaData.getBoolean(UNCAUGHT_EXCEPTION_EVENT, true);
            NPALogger.i("Uncaught Exception META DATA Setting ON : " + isUncaughtExceptionOn);
            NPAExceptionManager.getInstance().setUncaughtExceptionOn(isUncaughtExceptionOn);


        } catch (PackageManager.NameNotFoundException e) {
            NPALogger.e("Exception in MetaData Setting : " + e.toString());
        }
    }

}
