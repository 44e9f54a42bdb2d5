/*
 * Drives the periodic background work of an analytics client. It takes shared executors from a
 * singleton, builds one worker per task, and schedules or cancels each worker with fixed-delay
 * timing, keeping the latest Future per task so it can be cancelled later. startAllScheduler is
 * the entry point: it cancels everything, may block on a time sync, stops if the resulting state
 * is -1, and then schedules each enabled worker with an initial delay that continues its earlier
 * cadence. Server responses arrive through callbacks handed to the workers, are parsed from JSON
 * with Gson and written into shared singletons. Period changes from the configuration response or
 * a URL scheme re-schedule only the affected workers.
 */
package com.callalin.platform.stat.analytics.core;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.config.NPAConfigVo;
import com.callalin.platform.stat.analytics.feature.config.NPAConfigurationWorker;
import com.callalin.platform.stat.analytics.feature.config.NPACountryNameVo;
import com.callalin.platform.stat.analytics.feature.config.NPACountryNameWorker;
import com.callalin.platform.stat.analytics.feature.config.NPATimeSyncVo;
import com.callalin.platform.stat.analytics.feature.config.NPATimeSyncWorker;
import com.callalin.platform.stat.analytics.feature.config.callback.NPAConfigurationSetupCallback;
import com.callalin.platform.stat.analytics.feature.config.callback.NPACountryNameCallback;
import com.callalin.platform.stat.analytics.feature.config.callback.NPATimeSyncCallback;
import com.callalin.platform.stat.analytics.feature.infouser.NPAInfoUser;
import com.callalin.platform.stat.analytics.feature.infouser.NPAInfoUserLogWorker;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAUserEventWorker;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorInfo;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorLogWorker;
import com.callalin.platform.stat.analytics.feature.sensorevent.callback.NPASensorLogCallback;
import com.callalin.platform.stat.analytics.feature.summary.NPALogSummaryWorker;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASnapshotWorker;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.storage.NPASharedPreference;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NPAScheduler {
    /**
     * Worker type definitions for scheduling
     */
    public static final int LOGSENDER = 1;
    /**
     * These type codes select the worker in setPeriod; only LOGSENDER, SNAPSHOT and CONFIGURATION
     * have a case there, so passing TIMESYNC returns false.
     */
    public static final int SNAPSHOT = 2;
    public static final int CONFIGURATION = 3;
    public static final int TIMESYNC = 4;

    /**
     * Set from SystemClock.elapsedRealtime only on a first start; calculateSchedulingInitTime
     * measures from it for a worker whose tick time is still 0.
     */
    private long schedulerFirstStartUpTime;

    //executors
    public ExecutorService cachedExecutorService;
    /**
     * Log sending runs on its own scheduled executor, every other periodic worker uses
     * additionalExecutorService, and the one-off ADID lookup uses the cached pool.
     */
    public ScheduledExecutorService logExecutorService;
    public ScheduledExecutorService additionalExecutorService;

    //workers
    private NPACountryNameWorker countryNameWorker;
    /**
     * Each worker is built once in the constructor and reused across every cancel and reschedule,
     * so periods stored on a worker persist between schedules.
     */
    private NPALogSendWorker logSendWorker;
    private NPASnapshotWorker snapshotWorker;
    private NPAConfigurationWorker configurationWorker;
    private NPATimeSyncWorker timeSyncWorker;
    private NPALogSummaryWorker logSummaryWorker;
    private NPAUserEventWorker userEventWorker;
    private NPAInfoUserLogWorker infoUserLogWorker;
    private NPASensorLogWorker sensorLogWorker;

    //futures
    private Future logSendFuture;
    /**
     * Each holds the handle of the latest submission for its task; the cancel methods set it back
     * to null, which is how they tell there is nothing left to cancel.
     */
    private Future snapshotFuture;
    private Future configFuture;
    private Future timeSyncFuture;
    private Future summaryFuture;
    private Future userEventFuture;
    private Future infoUserFuture;
    private Future countryNameFuture;
    private Future senderFuture;
    private Future sensorFuture;


    /**
     * The callback fields are assigned by their initializers before this body runs, so the workers
     * receive non-null receivers even though those fields are declared further down.
     */
    public NPAScheduler() {
        NPAExecutorService executorInstance = NPAExecutorService.getInstance();
        this.logExecutorService = executorInstance.getSendLogExecutorService();
        this.additionalExecutorService = executorInstance.getAdditionalExecutorService();
        this.cachedExecutorService = executorInstance.getCachedExecutorService();

        this.timeSyncWorker = new NPATimeSyncWorker(onTimeSyncReceiver);
        this.logSendWorker = new NPALogSendWorker();
        this.countryNameWorker = new NPACountryNameWorker(onCountryNameReceiver);
        this.configurationWorker = new NPAConfigurationWorker(onConfigReceiver);
        this.snapshotWorker = new NPASnapshotWorker();
        this.logSummaryWorker = new NPALogSummaryWorker();
        this.userEventWorker = new NPAUserEventWorker();
        this.infoUserLogWorker = new NPAInfoUserLogWorker();
        this.sensorLogWorker = new NPASensorLogWorker(onSensorLogReceiver);
    }

    public Future submitTimeSync(){
        // Runs once, not periodically; startAllScheduler blocks on the returned Future, and the
        // parsed response comes back through onTimeSyncReceiver.
        timeSyncFuture = additionalExecutorService.submit(timeSyncWorker);
        return timeSyncFuture;
    }

    public Future submitCountryName(){
        // One-shot lookup whose response is handled by onCountryNameReceiver.
        countryNameFuture = additionalExecutorService.submit(countryNameWorker);
        return countryNameFuture;
    }

    public Future submitADID() {
        // The advertising-ID lookup blocks, so it runs on the cached pool and stores its result in
        // NPALogInfo instead of returning it; the Future only signals completion.
        Future submit = cachedExecutorService.submit(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(NPAContextManager.getInstance().getContext());
                NPALogInfo.getInstance().setAdid(adInfo.getId());
            }catch (GooglePlayServicesNotAvailableException e) {
                NPALogger.e("submitADID(), GooglePlayServicesNotAvailableException : "+e.getMessage());
                // A device without Play services gets the marker "NotSupported" instead of an ID,
                // so that case is told apart from other failures, which do not set the ADID at
                // all.
                NPALogInfo.getInstance().setAdid("NotSupported");
            } catch (IOException e) {
                String message = e.getMessage();
                // An IOException whose message names unavailable Play services is treated like the
                // exception above; any other IOException is recorded through the exception manager
                // instead.
                if (!NPAEmptyUtil.isNullOrEmpty(message) && message.contains("Google Play services not available")) {
                    NPALogInfo.getInstance().setAdid("NotSupported");
                } else {
                    NPAExceptionManager.getInstance().writeException(e);
                }
                NPALogger.e("submitADID(), IOException : "+message);
            } catch (Exception e) {
                NPALogger.e("submitADID(), Exception : "+e.getMessage());
                NPAExceptionManager.getInstance().writeException(e);
            }
        });

        return submit;
    }

    /**
     * Cancels running workers and starts all schedulers.
     */
    public void startAllScheduler(boolean isFirst, long getCurrentTimeMillis){
        // Cancelling first means repeated calls never leave two copies of a worker scheduled on
        // the executors.
        cancelAll();
        if (isFirst) {
            schedulerFirstStartUpTime = SystemClock.elapsedRealtime();
        }
        long requestTimeGap = NPATimeManager.getInstance().getBackgroundStayTime();

        // Time sync runs on a first start or after a background stay of 3600000 or more. get()
        // blocks until it finishes so the time offset and the state it sets are in place before
        // anything below is scheduled; a failed or interrupted sync is only logged.
        if (isFirst || requestTimeGap >= 3600000L) {
            try {
                submitTimeSync().get();
                NPALogger.i("Completed Time Sync!");
            } catch (Exception e) {
                NPALogger.e("StartAll : " + e.getMessage());
            }
        }

        // The time-sync response sets state -1 when its flag is false; in that case every worker
        // stays cancelled and nothing is scheduled.
        if (NPAStateManager.getInstance().getCurrentState() == -1) {
            NPALogger.w("Nexon analytics Shutdown! current state" + NPAStateManager.getInstance().getCurrentStateToString());
            return;
        }

        if (NPASystemInfo.getInstance().isSystemSnapshotOn()) {
            // On a first start the snapshot runs at once; on a restart it waits out what remains
            // of its period since its last tick, so the cadence continues.
            long defaultTime = calculateSchedulingInitTime(getCurrentTimeMillis, NPASnapshotWorker.executeTickTime, snapshotWorker.getSnapshotPeriod());
            scheduleSnapshot(isFirst ? 0 : defaultTime, snapshotWorker.getSnapshotPeriod(), snapshotWorker.getSnapshotTimeType());
        }

        NPASensorInfo sensorInfo = NPASensorInfo.getInstance();

        if (sensorInfo.isSensorCollectionOn() && sensorInfo.isSensorAvailable()) {
            long defaultTime = calculateSchedulingInitTime(getCurrentTimeMillis, NPASensorLogWorker.executeTickTime, sensorLogWorker.getSensorPeriod());
            scheduleSensorLog(isFirst ? 0 : defaultTime, sensorLogWorker.getSensorPeriod(), sensorLogWorker.getSensorTimeType());
        }

        long defaultTimeSummary = calculateSchedulingInitTime(getCurrentTimeMillis, NPALogSummaryWorker.executeTickTime, logSummaryWorker.getSummaryPeriod());
        // Unlike snapshot, sensor and user-event logs, the summary waits one whole period on a
        // first start instead of running at once.
        scheduleSummaryLog(isFirst ? logSummaryWorker.getSummaryPeriod() : defaultTimeSummary, logSummaryWorker.getSummaryPeriod(), logSummaryWorker.getSummaryTimeType());

        if (NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            long defaultTime = calculateSchedulingInitTime(getCurrentTimeMillis, NPAUserEventWorker.executeTickTime, userEventWorker.getUserEventPeriod());
            scheduleUserEventLog(isFirst ? 0 : defaultTime, userEventWorker.getUserEventPeriod(), userEventWorker.getUserEventTimeType());
        }

        if (NPAInfoUser.getInstance().isScheduledInfoUserFlag()) {
            long defaultTime = calculateSchedulingInitTime(getCurrentTimeMillis, NPAInfoUserLogWorker.executeTickTime, infoUserLogWorker.getInfoUserPeriod());
            // On a first start the info-user log uses its own start delay rather than 0 or a full
            // period.
            startInfoUser(isFirst ? infoUserLogWorker.getInfoUserStart() : defaultTime);
        }

        // The log sender is always scheduled, last, and like the summary waits one full period on
        // a first start.
        long defaultTime = calculateSchedulingInitTime(getCurrentTimeMillis, NPALogSendWorker.executeTickTime, logSendWorker.getSenderPeriod());
        long sendInitTime = isFirst ? logSendWorker.getSenderPeriod() : defaultTime;
        scheduleLogSender(sendInitTime, logSendWorker.getSenderPeriod(), logSendWorker.getSendTimeType());

        NPALogger.d("Workers Started!");
    }

    /**
     * Uses the worker's stored period and unit, so only the first delay is chosen by the caller.
     */
    public void startInfoUser(long delay) {
        scheduleInfoUserLog(delay, infoUserLogWorker.getInfoUserPeriod(), infoUserLogWorker.getInfoUserTimeType());
    }


    /**
     * Parses the country name response and stores the country code.
     */
    public boolean parseAndSetWithCountryNameInfo(String jsonString) {
        // Returns false on malformed JSON or a null result, and otherwise true, even when the
        // country code is empty.
        NPACountryNameVo countryNameVo;

        try {
            countryNameVo = NPAConvertUtil.gson.fromJson(jsonString, NPACountryNameVo.class);
        } catch (Exception e) {
            NPALogger.e("Country Name Info parse Error : " + e.toString());
            return false;
        }

        if (NPAEmptyUtil.isNull(countryNameVo)) {
            NPALogger.e("CountryName DTO is " + countryNameVo);
            return false;
        }

        NPALogInfo npaLogInfo = NPALogInfo.getInstance();

        String countryCode = countryNameVo.getCountryCode();

        // An empty code changes neither NPALogInfo nor the stored log under the current key.
        if (!NPAEmptyUtil.isNullOrEmpty(countryCode)) {
            npaLogInfo.setCountryName(countryCode);

            NPALogRepositoryImpl npaLogRepositoryImpl = NPALogRepositoryImpl.getInstance();
            npaLogRepositoryImpl.updateCountryName(countryCode, npaLogInfo.getCurrentLogKey());
        }

        // When the current log key is 1 the code is also saved as "installcountryname" in shared
        // preferences; this write happens even when the code is null or empty.
        if (npaLogInfo.getCurrentLogKey() == 1L) {
            Context appContext = NPAContextManager.getInstance().getContext();
            NPASharedPreference npaSharedPreference = new NPASharedPreference();
            npaSharedPreference.setDataInNPAPreference(appContext, "installcountryname", countryNameVo.getCountryCode());
        }
        return true;
    }

    private NPACountryNameCallback onCountryNameReceiver = new NPACountryNameCallback() {
        @Override
        public void setupCountryNameInfo(String jsonString) {
            // Called by the country-name worker with the raw response; the outcome is only logged.
            boolean hasSetCountryNameInfo = parseAndSetWithCountryNameInfo(jsonString);
            NPALogger.d("Has set up Country Name Info? " + hasSetCountryNameInfo);
        }
    };

    /**
     * Parses the time sync response and applies the server time offset.
     */
    public boolean parseAndSetWithTimeSyncInfo(String jsonString, long responseTimeGap) {
        // Returns true only when a synced time was present, converted to a non-negative value and
        // applied. The log server and IP address are applied before that check, so they take
        // effect even when this returns false.
        NPATimeSyncVo nexonTimeVo;

        try {
            nexonTimeVo = NPAConvertUtil.gson.fromJson(jsonString, NPATimeSyncVo.class);
        } catch (Exception e) {
            NPALogger.e("TimeSync Info Parse Error : " + e.toString());
            return false;
        }

        if (nexonTimeVo == null) {
            NPALogger.e("TimeSync DTO is " + nexonTimeVo);
            return false;
        }

        boolean isNxLog = nexonTimeVo.isNxlogFlag();
        String logServer = nexonTimeVo.getLogServer();
        String syncedTime = nexonTimeVo.getSyncedTime();
        String ipAddress = nexonTimeVo.getIpAddress();

        NPALogger.i("NxLog Flag Value : " + isNxLog);
        NPALogger.i("Log Server Value : " + logServer);
        NPALogger.i("Synced Time Value : " + syncedTime);
        NPALogger.i("Ip Address Value : " + ipAddress);

        if (!NPAEmptyUtil.isNullOrEmpty(logServer)) {
            NPALogSendWorker.setDomain(logServer, NPALogSendWorker.PRIORITY_MIDDLE_LEVEL);
        }

        if (!NPAEmptyUtil.isNullOrEmpty(ipAddress)) {
            NPALogInfo.getInstance().setClientIPAddress(ipAddress);
        }

        if (!NPAEmptyUtil.isNullOrEmpty(syncedTime)) {
            syncedTime = syncedTime.substring(0, 23);
            NPALogger.i("Truncated Synced Time value : " + syncedTime);
            long syncedTimeMillis = NPAConvertUtil.convertToUnixTime(syncedTime);
            // A negative result from the converter leaves the time diff, the sync flag and the
            // state untouched.
            if (syncedTimeMillis < 0) {
                return false;
            }
            NPALogger.d("Sync Time before add offset : " + syncedTimeMillis);
            // Half the round trip is added, treating the response as having spent equal time each
            // way. For example, server time 1000000 with a gap of 200 becomes 1000100, and a
            // device clock reading 999600 gives a diff of 500.
            long offset = responseTimeGap / 2;
            syncedTimeMillis += offset;
            NPALogger.i("Sync Time after add offset : " + syncedTimeMillis + " ms, offset : " + offset);
            long currentSystemTime = NPATimeManager.getInstance().getCurrentTimestamp();
            long timeDiffValue = syncedTimeMillis - currentSystemTime;
            NPATimeManager.getInstance().setTimeDiff(timeDiffValue);
            NPALogger.d("Current Sync Time : " + syncedTimeMillis + ", and Time Diff : " + timeDiffValue);
            NPATimeManager.getInstance().setTimeSync(true);

            NPALogInfo instance = NPALogInfo.getInstance();
            NPALogRepositoryImpl.getInstance().updateTimeDiffAndTimeSync(timeDiffValue, true, instance.getCurrentLogKey());
            // The flag decides the state: 4 when set, otherwise -1, which makes startAllScheduler
            // stop before scheduling any worker.
            NPAStateManager.getInstance().setCurrentState(isNxLog ? 4 : -1);

            return true;
        }
        return false;
    }

    private NPATimeSyncCallback onTimeSyncReceiver = new NPATimeSyncCallback() {
        @Override
        public void setUpTimeSyncInfo(String jsonString, long responseTimeGap) {
            boolean hasSetTimeSyncInfo = parseAndSetWithTimeSyncInfo(jsonString, responseTimeGap);
            // The outcome is copied into NPALogInfo, so later logs carry whether time was synced.
            NPALogInfo.getInstance().setTimeSync(hasSetTimeSyncInfo);
            NPALogger.d("Has Set Up TimeSync Info? " + hasSetTimeSyncInfo);
        }
    };

    /**
     * Parses the configuration response and applies server and environment settings.
     */
    public boolean parseAndSetWithConfigInfo(String jsonString) {
        // Returns false only for malformed JSON or a null object; once parsed it returns true
        // whatever sections are missing, each section being applied only when present.
        NPAConfigVo configVo;

        try {
            configVo = NPAConvertUtil.gson.fromJson(jsonString, NPAConfigVo.class);
        } catch (Exception e) {
            NPALogger.e("Config Info parse Error : " + e.toString());
            return false;
        }

        if (configVo == null) {
            NPALogger.e("Config DTO is " + configVo);
            return false;
        }

        //default config server value
        NPAConfigVo.ConfigServerVo configSever = configVo.getConfigSever();

        if (configSever != null) {
            String protocol = configSever.getProtocol();

            String address = null;

            try {
                String[] addressList = configSever.getAddressList();

                // Only the first address is used; a null or empty list is caught and leaves
                // address null. The log-server section below follows the same rule.
                address = addressList[0];
            } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
                NPALogger.e("logServer AddressList Error : " + e.toString());
            }
            NPALogger.d("Config Server protocol : " + protocol);
            NPALogger.d("Config Server address : " + address);

            // Protocol and domain go to the configuration worker as read.
            configurationWorker.setProtocol(protocol);
            configurationWorker.setDomain(address);
        }

        NPAConfigVo.LogServerVo logServer = configVo.getLogServer();

        if (logServer != null) {
            String protocol = logServer.getProtocol();

            String address = null;

            try {
                String[] addressList = logServer.getAddressList();

                address = addressList[0];
            } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
                NPALogger.e("logServer AddressList Error : " + e.toString());
            }
            NPALogger.d("Log Server protocol : " + protocol);
            NPALogger.d("Log Server address : " + address);

            // The log server is changed only when an address was found, and at PRIORITY_LOW_LEVEL,
            // whereas the time-sync response uses the middle level and the URL scheme the high
            // one.
            if (!NPAEmptyUtil.isNullOrEmpty(address)) {
                NPALogSendWorker.setProtocol(protocol);
                NPALogSendWorker.setDomain(address, NPALogSendWorker.PRIORITY_LOW_LEVEL);
            }
        }

        NPAConfigVo.EnvironmentVo environment = configVo.getEnvironment();

        if (environment != null) {
            int storageCapacity = environment.getStorageCapacity();
            int chunkCount = environment.getChunkCount();
            String logSendPeriod = environment.getLogPeriod();
            String configServerReloadPeriod = environment.getReloadPeriod();
            String snapshotPeriod = environment.getSnapshotPeriod();

            NPALogger.d("Environment, mobile storage capacity : " + storageCapacity);
            NPALogger.d("Environment, mobile chunk count : " + chunkCount);
            NPALogger.d("Environment, mobile log send Period : " + logSendPeriod);
            NPALogger.d("Environment, reload Period : " + configServerReloadPeriod);
            NPALogger.d("Environment, snapshot : " + snapshotPeriod);

            NPALogRepositoryImpl npaLogRepositoryImpl = NPALogRepositoryImpl.getInstance();
            npaLogRepositoryImpl.setStorageLimitCount(storageCapacity);

            // setPeriod returns true only when the parsed period differs from the stored one, so
            // an unchanged value leaves the running schedule alone. A change cancels the schedule
            // and restarts it with the new period as the first delay.
            boolean isSuccess = setPeriod(configServerReloadPeriod, CONFIGURATION);

            if (isSuccess) {
                cancelConfiguration();
                scheduleConfiguration(configurationWorker.getConfigPeriod(), configurationWorker.getConfigPeriod(), configurationWorker.getConfigTimeType());
            }

            // The chunk count is applied whether or not the sender's period changed.
            logSendWorker.setSendLimitCount(chunkCount);
            isSuccess = setPeriod(logSendPeriod, LOGSENDER);

            if (isSuccess) {
                cancelLogSender();
                scheduleLogSender(logSendWorker.getSenderPeriod(), logSendWorker.getSenderPeriod(), logSendWorker.getSendTimeType());
            }

            // The snapshot period is applied only while snapshots are on, so a turned-off snapshot
            // is not started here.
            if (NPASystemInfo.getInstance().isSystemSnapshotOn()) {
                isSuccess = setPeriod(snapshotPeriod, SNAPSHOT);

                if (isSuccess) {
                    cancelSnapshot();
                    scheduleSnapshot(snapshotWorker.getSnapshotPeriod(), snapshotWorker.getSnapshotPeriod(), snapshotWorker.getSnapshotTimeType());
                }
            }
        }
        return true;
    }

    private NPAConfigurationSetupCallback onConfigReceiver = new NPAConfigurationSetupCallback() {
        @Override
        public void setupConfigurationInfo(String jsonString) {
            boolean hasSetConfigurationInfo = parseAndSetWithConfigInfo(jsonString);
            NPALogger.d("Has set up Config Info? " + hasSetConfigurationInfo);
        }
    };

    /**
     * Applies the log sender settings passed through a URL scheme.
     */
    public void setupConfigInfo(Map<String, Object> parameters) {
        // Each key must be present with the boxed type its cast expects (String, Integer for the
        // counts, Long for sendPeriod), because the primitive casts unbox the map values.
        if (parameters == null) {
            NPALogger.e("URL Scheme value is Null!");
            return;
        }
        NPALogger.i("Set Custom Initialize Config Info : " + parameters);

        String logServerDomain = (String) parameters.get("logServerDomain");
        String logServerProtocol = (String) parameters.get("logServerProtocol");
        Integer retryDelayTime = (Integer) parameters.get("sendRetryDelayTime");
        int retrycount = (int) parameters.get("sendCounter");
        int chunkCount = (int) parameters.get("chunkCount");
        int storageCapacity = (int) parameters.get("storageCapacity");
        long sendPeriod = (long) parameters.get("sendPeriod");

        NPALogSendWorker.setProtocol(logServerProtocol);
        // Values from the URL scheme set the domain with PRIORITY_HIGH_LEVEL.
        NPALogSendWorker.setDomain(logServerDomain, NPALogSendWorker.PRIORITY_HIGH_LEVEL);
        logSendWorker.setRetryDelayTime(retryDelayTime);
        logSendWorker.setSendLimitCount(chunkCount);

        NPALogRepositoryImpl npaLogRepositoryImpl = NPALogRepositoryImpl.getInstance();
        npaLogRepositoryImpl.setStorageLimitCount(storageCapacity);
        // sendPeriod is taken as seconds and turned into milliseconds, so 30 becomes 30000 ms. A
        // stored period of 30 SECONDS still counts as a change, because setPeriod compares number
        // and unit, not duration.
        boolean isSuccess = setPeriod(sendPeriod * 1000, TimeUnit.MILLISECONDS, LOGSENDER);

        if (isSuccess) {
            cancelLogSender();
            scheduleLogSender(logSendWorker.getSenderPeriod(), logSendWorker.getSenderPeriod(), logSendWorker.getSendTimeType());
        }
        NPALogger.i("Completed URLScheme Value Setting!");
    }

    /**
     * Marks the sender active before scheduling. With a fixed delay the next run starts one period
     * after the previous run ends, so a slow send pushes later sends back instead of overlapping
     * them.
     */
    public Future scheduleLogSender(long initialDelay, long period, TimeUnit unit) {
        logSendWorker.setActiveLogSender(true);
        NPALogger.i("Log Sender scheduling. initDelay : " + initialDelay + ", period : " + period + ", TimeUnit : " + unit);
        logSendFuture = logExecutorService.scheduleWithFixedDelay(logSendWorker, initialDelay, period, unit);
        return logSendFuture;
    }

    public Future scheduleInfoUserLog(long initialDelay, long period, TimeUnit unit) {
        NPALogger.i("InfoUserLog scheduling. initDelay : " + initialDelay + ", period : " + period + ", TimeUnit : " + unit);
        infoUserFuture = additionalExecutorService.scheduleWithFixedDelay(infoUserLogWorker, initialDelay, period, unit);
        return infoUserFuture;
    }

    public Future scheduleSnapshot(long initialDelay, long period, TimeUnit unit) {
        NPALogger.i("Snapshot scheduling. initDelay : " + initialDelay + ", period : " + period + ", TimeUnit : " + unit);
        snapshotFuture = additionalExecutorService.scheduleWithFixedDelay(snapshotWorker, initialDelay, period, unit);
        return snapshotFuture;
    }

    /**
     * Within this class it is only called after a configuration response changes the reload
     * period; startAllScheduler does not start it.
     */
    public Future scheduleConfiguration(long initialDelay, long period, TimeUnit unit) {
        NPALogger.i("Configuration scheduling. initDelay : " + initialDelay + ", period : " + period + ", TimeUnit : " + unit);
        configFuture = additionalExecutorService.scheduleWithFixedDelay(configurationWorker, initialDelay, period, unit);
        return configFuture;
    }

    public Future scheduleSummaryLog(long initialDelay, long period, TimeUnit unit) {
        NPALogger.i("SummaryLog scheduling. initDelay : " + initialDelay + ", period : " + period + ", TimeUnit : " + unit);
        summaryFuture = additionalExecutorService.scheduleWithFixedDelay(logSummaryWorker, initialDelay, period, unit);
        return summaryFuture;
    }

    public Future scheduleUserEventLog(long initialDelay, long period, TimeUnit unit) {
        NPALogger.i("UserEventLog scheduling. initDelay : " + initialDelay + ", period : " + period + ", TimeUnit : " + unit);
        userEventFuture = additionalExecutorService.scheduleWithFixedDelay(userEventWorker, initialDelay, period, unit);
        return userEventFuture;
    }

    public Future scheduleSensorLog(long initialDelay, long period, TimeUnit unit) {
        NPALogger.i("SensorLog scheduling. initDelay : " + initialDelay + ", period : " + period + ", TimeUnit : " + unit);
        sensorFuture = additionalExecutorService.scheduleWithFixedDelay(sensorLogWorker, initialDelay, period, unit);
        return sensorFuture;
    }

    /**
     * Cancels all scheduled workers.
     */
    public void cancelAll() {
        // Configuration is not in this list, so its schedule survives a restart through
        // startAllScheduler.
        cancelSummaryLog();
        cancelSnapshot();
        cancelLogSender();
        cancelTimeSync();
        cancelCountryName();
        cancelUserEventLog();
        cancelInfoUserLog();
        cancelSensorLog();
        NPALogger.d("Workers cancel!!");
    }


    //Individual features scheduling cancel
    public boolean cancelLogSender() {
        if (logSendFuture == null) {
            return false;
        }
        NPALogger.d("Cancel Log Sender.");
        // cancel(false) lets a run already in progress finish, and clearing the Future makes a
        // second call return false.
        boolean canceled = logSendFuture.cancel(false);
        logSendFuture = null;
        if (logSendWorker != null) {
            // The worker is notified and marked inactive, which undoes the flag set in
            // scheduleLogSender.
            logSendWorker.notifyLogSender();
            logSendWorker.setActiveLogSender(false);
        }
        return canceled;
    }

    public boolean cancelCountryName() {
        if (countryNameFuture == null) {
            return false;
        }
        NPALogger.d("Cancel CountryName.");
        boolean canceled = countryNameFuture.cancel(false);
        countryNameFuture = null;
        return canceled;
    }

    public boolean cancelSnapshot() {
        if (snapshotFuture == null) {
            return false;
        }
        NPALogger.d("Cancel System Snapshot.");
        boolean canceled = snapshotFuture.cancel(false);
        snapshotFuture = null;
        return canceled;
    }

    public boolean cancelConfiguration() {
        if (configFuture == null) {
            return false;
        }
        NPALogger.d("Cancel Configuration.");
        boolean canceled = configFuture.cancel(false);
        configFuture = null;
        return canceled;
    }

    public boolean cancelTimeSync() {
        if (timeSyncFuture == null) {
            return false;
        }
        NPALogger.d("Cancel TimeSync.");
        boolean canceled = timeSyncFuture.cancel(false);
        timeSyncFuture = null;
        return canceled;
    }

    public boolean cancelSummaryLog() {
        if (summaryFuture == null) {
            return false;
        }
        NPALogger.d("Cancel SummaryLog.");
        boolean canceled = summaryFuture.cancel(false);
        summaryFuture = null;
        return canceled;
    }

    public boolean cancelUserEventLog() {
        if (userEventFuture == null) {
            return false;
        }
        NPALogger.d("Cancel User Event Log.");
        boolean canceled = userEventFuture.cancel(false);
        userEventFuture = null;
        return canceled;
    }

    public boolean cancelInfoUserLog() {
        if (infoUserFuture == null) {
            return false;
        }
        NPALogger.d("Cancel Info User.");
        boolean canceled = infoUserFuture.cancel(false);
        infoUserFuture = null;
        return canceled;
    }

    public boolean cancelSensorLog() {
        if (sensorFuture == null) {
            return false;
        }
        NPALogger.d("Cancel SensorLog.");
        boolean canceled = sensorFuture.cancel(false);
        sensorFuture = null;
        return canceled;
    }

    /**
     * Lets the sensor worker cancel its own schedule; it returns false when nothing is scheduled.
     */
    private NPASensorLogCallback onSensorLogReceiver = new NPASensorLogCallback() {
        @Override
        public boolean cancel() {
            return cancelSensorLog();
        }
    };

    /**
     * Converts to milliseconds, so 5 MINUTES gives 5 * 60000 = 300000; any unit other than the
     * four handled, such as DAYS or MICROSECONDS, gives 0.
     */
    public long changePeriodToMillisTimeUnit(long period, TimeUnit unit) {
        switch (unit) {
            case MILLISECONDS:
                return period;
            case SECONDS:
                period *= 1000;
                break;
            case MINUTES:
                period *= 1000 * 60;
                break;
            case HOURS:
                period *= 1000 * 60 * 60;
                break;
            default:
                return 0;
        }
        return period;
    }

    /**
     * Parses a period such as "10s" (number followed by ms, s, m or h; no unit means ms)
     * and applies it to the worker of the given type.
     */
    public boolean setPeriod(String periodArgWithUnit, int type) {
        // Null or empty input returns false without touching any worker.
        if (NPAEmptyUtil.isNullOrEmpty(periodArgWithUnit)) {
            return false;
        }

        periodArgWithUnit = periodArgWithUnit.trim();

        // The array is only used for its length.
        final char[] value = new char[periodArgWithUnit.length()];

        String number = "";
        String unit = "";

        // Leading digits form the number, and everything from the first non-digit on is the unit.
        // "10s" gives 10 and "s", "500" gives 500 with no unit, and "1.5h" gives 1 and ".5h",
        // which the switch below rejects.
        for (int i = 0; i < value.length; i++) {
            char temp = periodArgWithUnit.charAt(i);

            if ('0' <= temp && temp <= '9') {
                number += temp;
            } else {
                unit = periodArgWithUnit.substring(i, value.length);
                break;
            }
        }

        Integer extractedInteger = Integer.valueOf(number);
        long longTime = extractedInteger;
        TimeUnit timeUnit;

        // Units are matched exactly and case-sensitively, so "S" or "sec" returns false.
        switch (unit) {
            case "ms":
            case "":
                timeUnit = TimeUnit.MILLISECONDS;
                break;
            case "s":
                timeUnit = TimeUnit.SECONDS;
                break;
            case "m":
                timeUnit = TimeUnit.MINUTES;
                break;
            case "h":
                timeUnit = TimeUnit.HOURS;
                break;
            default:
                NPALogger.e("Type is not correct!");
                return false;
        }

        boolean isReScheduled = setPeriod(longTime, timeUnit, type);
        NPALogger.i("Period set Period!");
        return isReScheduled;
    }

    /**
     * Stores the value only when the number or the unit differs, returning true so callers know to
     * re-schedule. Nothing is re-scheduled here; callers cancel and schedule themselves.
     */
    public boolean setPeriod(long longTime, TimeUnit timeUnit, int type) {
        switch (type) {
            case LOGSENDER:
                if (longTime == logSendWorker.getSenderPeriod() && timeUnit == logSendWorker.getSendTimeType()) {
                    NPALogger.d("Same period value!");
                    return false;
                }
                logSendWorker.setSenderPeriod(longTime);
                logSendWorker.setSendTimeType(timeUnit);
                break;
            case SNAPSHOT:
                if (longTime == snapshotWorker.getSnapshotPeriod() && timeUnit == snapshotWorker.getSnapshotTimeType()) {
                    NPALogger.d("Same period value!");
                    return false;
                }
                snapshotWorker.setSnapshotPeriod(longTime);
                snapshotWorker.setSnapshotTimeType(timeUnit);
                break;
            case CONFIGURATION:
                if (longTime == configurationWorker.getConfigPeriod() && timeUnit == configurationWorker.getConfigTimeType()) {
                    NPALogger.d("Same period value!");
                    return false;
                }
                configurationWorker.setConfigPeriod(longTime);
                configurationWorker.setConfigTimeType(timeUnit);
                break;
            default:
                NPALogger.e("Worker Type not exist!");
                return false;
        }

        return true;
    }

    /**
     * Returns how long a worker should still wait to keep its cadence. For example, currentTime
     * 10000, last tick 7000 and period 5000 give an interval of 3000 and a delay of 2000; an
     * interval of 5000 or more returns 0, so the worker runs at once. A worker that has never
     * ticked measures from schedulerFirstStartUpTime. The difference is compared with period
     * directly, so all three values must share a unit.
     */
    public long calculateSchedulingInitTime(long currentTime, long workerExecuteTickTime, long period) {
        long tickTime;
        if (workerExecuteTickTime == 0) {
            tickTime = schedulerFirstStartUpTime;
        } else {
            tickTime = workerExecuteTickTime;
        }

        long intervalTime = currentTime - tickTime;

        if (intervalTime < period) {
            return period - intervalTime;
        }

        return 0;
    }

    public NPAInfoUserLogWorker getInfoUserLogWorker() {
        return infoUserLogWorker;
    }

    /**
     * Exposes the shared worker, so settings changed through it persist into later schedules.
     */
    public NPALogSendWorker getLogSendWorker() {
        return logSendWorker;
    }

}
