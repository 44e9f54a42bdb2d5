/*
 * Central singleton that receives log requests, checks readiness, records summary counts, stores
 * logs in the repository and signals the send worker, and edits the shared user and common-field
 * state that logs are built from. initialize must run first: it creates the scheduler, loads the
 * device identifiers and country, and enqueues the initialize log and any saved exception logs.
 * Every enqueue path ends in enqueueCoreLog, which answers each log's callback once; the other
 * request methods answer their callbacks directly, except setUserInfo. Readiness comes from
 * NPAStateManager, identifier values are shared through NPALogInfo, and loaded identifiers are
 * kept across runs in NPASharedPreference.
 */
package com.callalin.platform.stat.analytics.core;

import android.content.Context;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Tasks;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.NPAUserInfo;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.infouser.NPAInfoUser;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorInfo;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.log.NPAExceptionLog;
import com.callalin.platform.stat.analytics.log.NPAInfoUserLog;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.storage.NPASharedPreference;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * NPALogManager
 *
 * 로그 관련 요청(Enqueue, Schedule, Send, Set/Remove Periodic Info User)을 수신하고<br>
 * 핵심 로그관련 기능을 수행
 *
 */
public class NPALogManager {

    /**
     * Holder-class singleton: the JVM creates INSTANCE the first time Singleton is touched, so
     * creation is lazy and happens once without explicit locking.
     */
    public static NPALogManager getInstance() { return NPALogManager.Singleton.INSTANCE; }

    private static class Singleton {
        private static final NPALogManager INSTANCE = new NPALogManager();
    }

    /**
     * Both fields stay null until initialize runs; loadADID, loadAppSet and setUserInfo
     * dereference logInfo, while several other methods guard against a null scheduler instead.
     */
    private NPALogInfo logInfo;
    private NPAScheduler scheduler;

    /*----------------------------------< Initialize >----------------------------------------*/
    public void customInitialize(NPAInitializeLog customLog) {
        // initialize runs first so the scheduler exists before the custom config is applied; the
        // initialize log has therefore already been enqueued when the config is set.
        this.initialize(customLog);

        Map<String, Object> checkCustomConfig = customLog.getCustomConfig();
        if (checkCustomConfig != null) {
            NPALogger.d("Set Initialize Config Info!");
            scheduler.setupConfigInfo(checkCustomConfig);
        }
    }

    /*----------------------------------< Initialize >----------------------------------------*/
    public void initialize(NPAInitializeLog initializeLog) {
        NPALogger.d("NPALogManager init!");

        // Each call replaces the scheduler with a new instance; the previous one is not cancelled
        // here.
        scheduler = new NPAScheduler();
        logInfo = NPALogInfo.getInstance();          // 초기화

        // Identifiers load before the country lookup and before the log body is built; each of
        // these calls blocks the calling thread until its task finishes or fails.
        this.loadADID();
        this.loadAppSet();

        String countryName = loadCountryName();
        // The country name, possibly null, is set on the log before createLogBody runs.
        initializeLog.setGeoIpSyncInfo(countryName);

        initializeLog.createLogBody();

        // If the core enqueue fails, for example because NPAStateManager is not yet ready,
        // initialization stops here and saved exception logs are not enqueued by this call.
        boolean isEnqueueSuccess = enqueueCoreLog(initializeLog);
        NPALogger.d("enqueue success : " + isEnqueueSuccess);

        if(false == isEnqueueSuccess) {
            return;
        }

        NPAInternalStage.getInstance().sendInternalStageLog(6, "The NXLog enqueued for the first time.");

        this.enqueueExceptionLogs();

        NPALogger.i("Initialize Completed!");
    }

    /*----------------------------------< ADID >----------------------------------------*/
    public void loadADID(){
        try {
            // "NotLoaded" is the sentinel for a missing ADID; the lookup is tried at most twice,
            // and each get() waits for the scheduler task to finish.
            if(logInfo.getAdid().equals("NotLoaded")) {
                scheduler.submitADID().get();

                if(logInfo.getAdid().equals("NotLoaded")) {
                    scheduler.submitADID().get();
                }
            }

            // Runs whether or not the lookup succeeded: a real value is persisted, while a value
            // still at "NotLoaded" is replaced by the one stored on an earlier run.
            saveFileAsLoadData("adid", logInfo.getAdid());
        } catch (ExecutionException ex) {
            NPALogger.e("loadADID(), ExecutionException : " + ex.getMessage());
            NPAExceptionManager.getInstance().writeException(ex);
        } catch (Exception ex) {
            NPALogger.e("loadADID(), Exception : " + ex.getMessage());
            NPAExceptionManager.getInstance().writeException(ex);
        }
    }

    /*----------------------------------< AppSet >----------------------------------------*/
    public void loadAppSet() {
        AppSetIdInfo appSetIdInfo;
        Context context = NPAContextManager.getInstance().getContext();
        try {
            // Waits up to 15000 ms for the AppSet ID; Tasks.await throws IllegalStateException
            // when called on the main thread, which lands in the last catch.
            appSetIdInfo = Tasks.await(AppSet.getClient(context).getAppSetIdInfo(),
                    15000L, TimeUnit.MILLISECONDS);

            logInfo.setAppSetId(appSetIdInfo.getId());
            // Stored under the key "idfv"; on any failure this line is skipped, so logInfo keeps
            // its previous value and the stored copy is not read back.
            saveFileAsLoadData("idfv", logInfo.getAppSetId());
        } catch (ExecutionException ex) {
            NPALogger.e("loadAppSet(), ExecutionException : " + ex.getMessage());
            NPAExceptionManager.getInstance().writeException(ex);
        } catch (InterruptedException ex) {
            NPALogger.e("loadAppSet(), InterruptedException : " + ex.getMessage());
            NPAExceptionManager.getInstance().writeException(ex);
        } catch (TimeoutException ex) {
            NPALogger.e("loadAppSet(), TimeoutException : " + ex.getMessage());
            NPAExceptionManager.getInstance().writeException(ex);
        }  catch (Exception ex) {
            NPALogger.e("loadAppSet(), Exception : " + ex.getMessage());
            NPAExceptionManager.getInstance().writeException(ex);
        }
    }

    /**
     * For the value "NotLoaded" it reads the key back with the same default and writes the result
     * into logInfo; any other value is saved. Example: the ADID lookup fails this run but an
     * earlier run saved one, so that saved ADID is restored; with nothing saved, logInfo stays
     * "NotLoaded". For keys other than "adid" and "idfv" the read-back value is not applied.
     */
    private void saveFileAsLoadData(String key, String value) {
        Context context= NPAContextManager.getInstance().getContext();
        NPASharedPreference preference = new NPASharedPreference();

        if (value.equals("NotLoaded")) {
            String file = preference.getDataInNPAPreference(context, key, "NotLoaded");
            switch (key) {
                case "adid":
                    logInfo.setAdid(file);
                    break;
                case "idfv":
                    logInfo.setAppSetId(file);
                    break;
            }
        } else {
            preference.setDataInNPAPreference(context, key, value);
        }
    }

    /*----------------------------------< Country Name >----------------------------------------*/
    public String loadCountryName() {
        String countryName = null;
        try {
            // Up to three blocking attempts; the first non-null result ends the loop, so a lookup
            // that keeps returning null costs three round trips.
            for(int i = 0; i < 3; i++){
                countryName = (String) scheduler.submitCountryName().get();

                if(countryName != null){
                    break;
                }
            }

            // A missing country is recorded with the exception manager rather than thrown, and
            // null is still returned to the caller.
            if (NPAEmptyUtil.isNull(countryName)) {
                NPALogger.e("Because loading failed, countryname is null.");
                NPAExceptionManager.getInstance().writeException(new NullPointerException("Because loading failed, countryname is null."));
            }
            return countryName;
        } catch (Exception ex) {
            // Any failure of the scheduler task, including interruption, ends with null as the
            // result.
            NPALogger.e("loadCountryName(), " + ex.getMessage());
            NPAExceptionManager.getInstance().writeException(ex);
            return null;
        }
    }

    /*----------------------------------< Queue >----------------------------------------*/
    public void enqueueLog(NPALog requestLog) {
        // A body is built only when none exists or it is empty, so a body prepared by the caller
        // is kept as is.
        if(requestLog.getNXLogBody() == null || requestLog.getNXLogBody().isEmpty()) {
            requestLog.createLogBody();
        }

        this.enqueueCoreLog(requestLog);
    }

    public void enqueueInnerLog(NPALog innerLog) {
        // Internal logs are dropped silently before readiness, without the NOT_INITIALIZE callback
        // that enqueueCoreLog would send.
        if(!NPAStateManager.getInstance().isReadyState()) {
            return;
        }

        this.enqueueCoreLog(innerLog);
    }

    public void enqueueSensorLog(NPALog sensorLog) {
        if(!NPAStateManager.getInstance().isReadyState()) {
            return;
        }

        // The event is removed from the sensor queue only after a successful enqueue, so events
        // that fail to enqueue remain there.
        if(this.enqueueCoreLog(sensorLog)) {
            NPASensorInfo.getInstance().removeEventQueue(sensorLog);
        }
    }

    /**
     * synchronized so the summary count, log creation and repository insert of one log do not
     * interleave with another's. Every return path answers the log's callback exactly once:
     * NOT_INITIALIZE for a not-ready state or missing scheduler, the log's own error code (or
     * UNKNOWN_ERROR when it reports SUCCESS) for a summary or creation failure, and SUCCESS or
     * NXLOG_DB_ENQUEUE_FAILED after the insert.
     */
    public synchronized boolean enqueueCoreLog(NPALog nxLog){
        if(!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(nxLog.getCallback(), NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return false;
        }

        if(scheduler == null) {
            NPALogger.e("EnqueueCoreLog(), Scheduler is Null!");
            NPACallbackManager.getInstance().callbackHandler(nxLog.getCallback(), NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return false;
        }

        // This also adds to the summary count for the log's type; a log whose summary type is 1
        // stops here after being counted.
        if(!this.checkAndInsertSummaryType(nxLog)) {
            NPALogger.e("Summary Type Save Fail!");
            NXToyErrorCode errorCode = (nxLog.getToyErrorCode() != NXToyErrorCode.SUCCESS) ? nxLog.getToyErrorCode() : NXToyErrorCode.UNKNOWN_ERROR;
            NPACallbackManager.getInstance().callbackHandler(nxLog.getCallback(), errorCode);
            return false;
        }

        NPALogInfo currentLogInfo = NPALogInfo.getInstance();

        // createLog receives the shared NPALogInfo instance, and the insert below is keyed by that
        // instance's current log key.
        if(!nxLog.createLog(currentLogInfo)) {
            NPALogger.e("log creation Fail! type : " + nxLog.toString());
            NXToyErrorCode errorCode = (nxLog.getToyErrorCode() != NXToyErrorCode.SUCCESS) ? nxLog.getToyErrorCode() : NXToyErrorCode.UNKNOWN_ERROR;
            NPACallbackManager.getInstance().callbackHandler(nxLog.getCallback(), errorCode);
            return false;
        }

        boolean result = NPALogRepositoryImpl.getInstance().insertLog(currentLogInfo.getCurrentLogKey(),
                nxLog);

        // On success the send worker is notified; on failure the type is counted again with
        // summary type 1 instead.
        if(result) {
            scheduler.getLogSendWorker().notifyLogSender();
        } else {
            addSummaryInfo(nxLog.getTypeName(), 1);
        }

        NXToyErrorCode errorCode = result ? NXToyErrorCode.SUCCESS : NXToyErrorCode.NXLOG_DB_ENQUEUE_FAILED;
        NPACallbackManager.getInstance().callbackHandler(nxLog.getCallback(), errorCode);

        return result;
    }

    public void enqueueExceptionLogs() {
        // Each entry is a JSON array of crash-dump maps; a null list means there is nothing to
        // enqueue.
        List<String> exceptionInfo = NPAExceptionManager.getInstance().readException();
        if (exceptionInfo == null) {
            NPALogger.i("Exception Log is empty!");
            return;
        }

        for (String exceptionData : exceptionInfo) {

            try {
                // Parse or build errors for one entry are caught below, so the remaining entries
                // are still processed.
                List<Map<String, Object>> exceptionMapData = NPAConvertUtil.fromListJson(exceptionData);

                NPAExceptionLog exLog = new NPAExceptionLog();
                exLog.setExceptionInfo(exceptionMapData);

                boolean isComplete = exLog.createLogBody();
                if (isComplete) {
                    boolean isEnqueueSuccess = enqueueCoreLog(exLog);

                    if (isEnqueueSuccess) {
                        Map<String, Object> crashDummDate = exLog.getNXLogBody();
                        List<Map<String, Object>> dumpMaps = (List<Map<String, Object>>) crashDummDate.get("crashdumps");
                        if (NPAEmptyUtil.isNull(dumpMaps)) {
                            continue;
                        }

                        // Deletes as many saved messages as the enqueued body holds crash dumps;
                        // for example a body with three dumps deletes three. Entries that fail to
                        // enqueue are left for a later call.
                        NPAExceptionManager.getInstance().deleteExceptionMessage(dumpMaps.size()); // Crash 메세지 삭제
                    }
                }
            } catch (Exception ex) {
                NPALogger.e("enqueueExceptionLog(), " + ex.toString() + ", exception:" + exceptionData);
            }
        }
    }

    /*----------------------------------< Periodic Info User >----------------------------------------*/
    public void startPeriodicInfoUser(NPAInfoUserLog requestLog) {
        String requestKey = requestLog.getInfoUserKey();
        Object requestValue = requestLog.getInfoUserValue();

        // Non-empty strings are parsed into a collection value; an empty string is stored
        // unchanged.
        if(requestValue instanceof String) {
            String stringTypeValue = (String)requestValue;
            if(!stringTypeValue.isEmpty()) {
                requestValue = NPAConvertUtil.parseToMultiCollection(stringTypeValue);
                NPALogger.i("assign Value " + "Key : " + requestKey + ", Value : " + requestValue);
            }
        }

        // Once the flag is set, later calls only add or overwrite keys in the existing data and
        // never start the worker again.
        if(NPAInfoUser.getInstance().isScheduledInfoUserFlag()) {
            NPAInfoUser.getInstance().putInfoUserData(requestKey, requestValue);
        } else {
            // The first request creates a thread-safe map with its single entry and starts the
            // periodic info-user worker, provided the scheduler already exists.
            Map<String, Object> newPeriodicInfoUser = new ConcurrentHashMap<>();
            newPeriodicInfoUser.put(requestKey, requestValue);
            NPAInfoUser.getInstance().setPeriodicInfoUserData(newPeriodicInfoUser);
            NPAInfoUser.getInstance().setScheduledInfoUserFlag(true);  //한번만 true로 변경

            if(scheduler != null) {
                scheduler.startInfoUser(scheduler.getInfoUserLogWorker().getInfoUserStart());
            }
        }

        // The callback always receives SUCCESS, including when the scheduler is missing and no
        // worker was started.
        NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), NXToyErrorCode.SUCCESS);
    }

    public void removePeriodicInfoUser(NPALog periodicInfoUserLog) {
        // Clears the periodic data whether or not it was ever started; the callback gets SUCCESS
        // regardless.
        NPAInfoUser.getInstance().clearPeriodicInfoUser();

        NPACallbackManager.getInstance().callbackHandler(periodicInfoUserLog.getCallback(), NXToyErrorCode.SUCCESS);
    }

    /*----------------------------------< Set Manager >----------------------------------------*/
    public void setUserInfo(NPAUserInfoRequestLog requestLog){
        NPAUserManager userManager = NPAUserManager.getInstance();

        NPAUserInfo currentUserInfo = requestLog.getUserInfo();

        // A null user resets the stored user, the user identifier in NPALogInfo, periodic
        // info-user data and extra info. No callback is answered on any path of this method.
        if(currentUserInfo == null) {
            NPALogger.i("Current User Info is Null, Remove User Info!");

            userManager.setUserInfo(null);
            logInfo.loadResourceUserIdentifier();
            NPAInfoUser.getInstance().clearPeriodicInfoUser();
            userManager.clearUserExtraInfo();
            return;
        }

        boolean isUserEquals = false;

        NPAUserInfo prevUserInfo = userManager.getUserInfo();
        if(prevUserInfo == null) {
            // The first-login stage log is sent at most once, guarded by the user manager's
            // first-login flag, which is set right after sending.
            if (false == userManager.isFirstLogin()) {
                NPAInternalStage.getInstance().sendInternalStageLog(10, "Account Login for the first time.");
                userManager.setFirstLogin(true);
            }

            NPALogger.i("Prev UserInfo is Null!");
            isUserEquals = false;
        } else {
            // Comparison is delegated to NPAUserInfo.isEquals; an equal user leaves everything
            // unchanged.
            isUserEquals = prevUserInfo.isEquals(currentUserInfo);
        }

        if(!isUserEquals) {
            NPALogger.i("Change User Info!");
            // On a user change the ADID and AppSet ID are reloaded, blocking, before the new user
            // is stored and the user identifier reloaded.
            loadADID();
            loadAppSet();

            userManager.setUserInfo(currentUserInfo);
            logInfo.loadResourceUserIdentifier();
        }
    }

    public void setUserExtraInfo(NPAUserInfoRequestLog requestLog) {
        String requestKey = requestLog.getUserInfoExtraKey();
        Object requestValue = requestLog.getUserInfoExtraValue();

        NPALogger.i("User Extra Key : " + requestKey + ", Value : " + requestValue);

        // A false result is reported to the caller as NXLOG_USER_NOT_LOGIN, and the extra info is
        // not kept.
        boolean isSetSuccess = NPAUserManager.getInstance().setUserExtraInfo(requestKey, requestValue);
        if(!isSetSuccess) {
            NPALogger.e("Can't set Extra User Info. Because UserInfo is empty.");
        }

        NXToyErrorCode errorCode = isSetSuccess ? NXToyErrorCode.SUCCESS : NXToyErrorCode.NXLOG_USER_NOT_LOGIN;
        NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(),errorCode);
    }

    public void setExtraBodyCommonInfo(NPARequestLog requestLog) {
        String key = requestLog.getKey();
        String value = (String)requestLog.getValue();

        if(key == null || key.isEmpty()) {
            NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        Map<String, Object> extraBodyCommonInfo = NPALogInfo.getInstance().getCommonBodyInfo();
        // A missing map is replaced by a new HashMap, which is stored back into NPALogInfo below.
        if(extraBodyCommonInfo == null) {
            extraBodyCommonInfo = new HashMap<String, Object>();
        }

        // A null or empty value deletes the key instead of storing it; deleting an absent key
        // changes nothing and still reports SUCCESS.
        if(value == null || value.isEmpty()) {
            if(extraBodyCommonInfo.containsKey(key)) {
                NPALogger.i("Common Body Key : " + key + ", Remove!");
                extraBodyCommonInfo.remove(key);
            }
        } else {
            extraBodyCommonInfo.put(key, value);
            NPALogger.i("Set Common Body Key : " + key + ", Value : " + value);
        }

        NPALogInfo.getInstance().setCommonBodyInfo(extraBodyCommonInfo);
        NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), NXToyErrorCode.SUCCESS);
    }

    public void setExtraCommonField(NPARequestLog requestLog) {
        String key = requestLog.getKey();
        String value = (String)requestLog.getValue();

        if(key == null || key.isEmpty()) {
            NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        // Unlike the common body info, an empty value is rejected here rather than treated as
        // removal; removal goes through removeExtraCommonField.
        if(value == null || value.isEmpty()) {
            NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        Map<String, Object> extraCommonField = NPALogInfo.getInstance().getExtraCommonFieldInfo();
        // The new map is thread-safe and is stored back into NPALogInfo below.
        if(extraCommonField == null) {
            extraCommonField = new ConcurrentHashMap<String, Object>();
        }

        extraCommonField.put(key, value);

        NPALogger.i("Set Extra Common Field Key : " + key + ", Value : " + value);

        NPALogInfo.getInstance().setExtraCommonFieldInfo(extraCommonField);
        NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), NXToyErrorCode.SUCCESS);
    }

    public void removeExtraCommonField(NPARequestLog requestLog) {
        String key = requestLog.getKey();
        if(key == null || key.isEmpty()) {
            NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        Map<String, Object> extraCommonField = NPALogInfo.getInstance().getExtraCommonFieldInfo();
        // Nothing to remove still counts as SUCCESS, as does a key that is not present in the map.
        if(extraCommonField == null || extraCommonField.isEmpty()) {
            NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), NXToyErrorCode.SUCCESS);
            return;
        }

        // The map obtained from NPALogInfo is changed in place and not set back.
        extraCommonField.remove(key);
        NPALogger.i("Remove Extra Common Field Key : " + key);

        NPACallbackManager.getInstance().callbackHandler(requestLog.getCallback(), NXToyErrorCode.SUCCESS);
    }

    /*----------------------------------< Summary Info >----------------------------------------*/
    public boolean addSummaryInfo(String logType, int summaryType) {
        // Summary counts are refused before readiness, which makes checkAndInsertSummaryType
        // return false as well.
        if(!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }

        return NPALogRepositoryImpl.getInstance().insertSummaryInfo(logType, summaryType);
    }

    /*----------------------------------< Restart LogSender >----------------------------------------*/
    public void restartLogSender(NPARequestLog requestLog) {

        if(scheduler == null) {
            return;
        }

        // The current sender is cancelled first; when the request carries no data it stays
        // cancelled.
        scheduler.cancelLogSender();

        Map<String, Object> externalPeriodInfo = requestLog.getRequestData();
        if(externalPeriodInfo == null) {
            return;
        }

        // Expects "external_period" as a Long and "external_timeunit" as a TimeUnit in the request
        // data.
        long externalPeriod = (long)externalPeriodInfo.get("external_period");
        TimeUnit externalPeriodTimeUnit = (TimeUnit)externalPeriodInfo.get("external_timeunit");

        // 입력받은 period time을 ms단위로 저장
        long period = scheduler.changePeriodToMillisTimeUnit(externalPeriod, externalPeriodTimeUnit);
        TimeUnit changeTimeUnit = TimeUnit.MILLISECONDS;
        scheduler.setPeriod(period, changeTimeUnit, 1);
        // The converted period is used as both the initial delay and the interval, so the first
        // send comes one full period after the restart.
        scheduler.scheduleLogSender(period, period, changeTimeUnit);
        NPALogger.i("restartLogSender(), LogSender scheduling, TimeUnit : " + changeTimeUnit + ", Period : " + period);
    }

    public boolean checkAndInsertSummaryType(NPALog requestLog) {
        String typeName = requestLog.getTypeName();
        int summaryType = requestLog.getSummaryType();
        // Returns true only when the count was stored and the summary type is not 1. Example: a
        // type-1 log is counted and returns false; a log of any other type returns true once its
        // count is stored.
        boolean isSuccess = this.addSummaryInfo(typeName, summaryType);
        if(!isSuccess) {
            return false;
        }

        // summary type 1 is only counted, not enqueued as a log
        if(summaryType != 1) {
            return true;
        }

        return false;
    }

    /*----------------------------------< Scheduler >----------------------------------------*/
    public void startScheduler(NPARequestLog requestLog) {
        if(scheduler == null) {
            return;
        }

        // The state is set before the blocking country lookup below.
        NPAStateManager.getInstance().setCurrentState(4);

        try {
            // The country lookup repeats on each start until it first completes; if it throws, the
            // flag stays false and the next start tries again, and scheduling still proceeds.
            if(!logInfo.isFirstEnterGameScreen()) {
                scheduler.submitCountryName().get();
                logInfo.setFirstEnterGameScreen(true);
            }
        } catch (Exception ex) {
            NPALogger.e("startScheduler(), submitCountryName : " + ex);
            NPAExceptionManager.getInstance().writeException(ex);
        }

        long prevTime = requestLog.getCreateUpTime();
        boolean isFirstStartApp = requestLog.isFirstStartScheduler();
        // The request's first-start flag and uptime stamp are passed to the scheduler unchanged.
        scheduler.startAllScheduler(isFirstStartApp, prevTime);
        NPALogger.i("Started All Scheduler!!");
    }

    public void stopScheduler(int schedulerState) {

        // Only state values up to 3 are accepted; larger values are rejected before any state
        // change or cancellation.
        if(schedulerState > 3) {
            NPALogger.e("State setting error. you must set stop and shutdown state.");
            return;
        }

        NPAStateManager.getInstance().setCurrentState(schedulerState);

        // All scheduled work is cancelled after the state is updated; with no scheduler only the
        // state changes.
        if(scheduler != null) {
            scheduler.cancelAll();
        }
    }
}
