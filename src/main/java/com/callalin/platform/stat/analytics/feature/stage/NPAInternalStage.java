/*
 * Records start-up and database milestones as stability logs, each made of a numeric stage code
 * and a comment, and sends them only while a runtime flag is on. Logs produced before NPALogInfo
 * reports that the game screen has been entered are held in an in-memory FIFO queue. The first
 * send after that point drains the queue in order, then posts the new log; every post goes
 * asynchronously to the domain from NPALogSendWorker. createCompleteLog builds each payload,
 * either from NPALogInfo's own log builder when it is initialised or from a map of device and app
 * fields assembled here. One lazily created instance owns the queue.
 */
package com.callalin.platform.stat.analytics.feature.stage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.log.NPAStabilityLog;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

public class NPAInternalStage {
    /**
     * Holds finished payloads in creation order until the game screen is entered;
     * setInternalLogQueue can replace the whole queue.
     */
    private Queue<Map> internalLogQueue;
    private NPANetwork network;
    private NPALogInfo logInfo;
    /**
     * Starts false, so every sendInternalStageLog call is refused until setInternalStageOn(true)
     * is called.
     */
    private boolean internalStageOn;

    private static NPAInternalStage instance = null;

    public static final String META_KEY_INTERNAL_STAGE_ON = "com.callalin.platform.AnalyticsInternalStageOn";

    /**
     * Codes 1 to 10 mark initialisation steps and 31 to 33 mark database schema changes; each code
     * pairs by name with an INTERNAL_STAGE_COMMENT constant.
     */
    public static final int INTERNAL_STAGE_CODE_START_INITIALIZE = 1;
    public static final int INTERNAL_STAGE_CODE_SYSTEM_INFO_INITIALIZED = 2;
    public static final int INTERNAL_STAGE_CODE_SUCCESS_DB_OPEN = 3;
    public static final int INTERNAL_STAGE_CODE_FAIL_DB_OPEN = 4;
    public static final int INTERNAL_STAGE_CODE_ENTERED_GAME_SCREEN = 5;
    public static final int INTERNAL_STAGE_CODE_ENQUEUED_LOG_FIRSTLY = 6;
    public static final int INTERNAL_STAGE_CODE_SUCCESS_TIME_SYNC = 7;
    public static final int INTERNAL_STAGE_CODE_FAIL_TIME_SYNC = 8;
    public static final int INTERNAL_STAGE_CODE_SEND_LOG_FIRSTLY = 9;
    public static final int INTERNAL_STAGE_CODE_LOG_IN_FIRSTLY = 10;

    public static final int INTERNAL_STAGE_CODE_DB_DOWNGRADE = 31;
    public static final int INTERNAL_STAGE_CODE_DB_UPGRADE_SUCCESS = 32;
    public static final int INTERNAL_STAGE_CODE_DB_UPGRADE_FAILURE_AND_RECREATION = 33;

    public static final String INTERNAL_STAGE_COMMENT_START_INITIALIZE = "Start Nexon Analytics initialize.";
    public static final String INTERNAL_STAGE_COMMENT_SYSTEM_INFO_INITIALIZED = "System information has been initialized.";
    public static final String INTERNAL_STAGE_COMMENT_SUCCESS_DB_OPEN = "The Database has been opened.";
    /**
     * Format pattern with one %s, so the caller fills it before passing it as the comment.
     */
    public static final String INTERNAL_STAGE_COMMENT_FAIL_DB_OPEN = "Failed to open database:(%s)";
    public static final String INTERNAL_STAGE_COMMENT_ENTERED_GAME_SCREEN = "It has been enter game screen for the first time.";
    public static final String INTERNAL_STAGE_COMMENT_ENQUEUED_LOG_FIRSTLY = "The NXLog enqueued for the first time.";

    public static final String INTERNAL_STAGE_COMMENT_SUCCESS_TIME_SYNC = "synchronization operation is complete.";
    /**
     * Format pattern taking an integer status code and then a string error.
     */
    public static final String INTERNAL_STAGE_COMMENT_FAIL_TIME_SYNC = "synchronization operation is error. status code:%d, error:%s";
    public static final String INTERNAL_STAGE_COMMENT_SEND_LOG_FIRSTLY = "Succeeded to send NXLog for the first time.";
    public static final String INTERNAL_STAGE_COMMENT_LOG_IN_FIRSTLY = "Account Login for the first time.";

    public static final String INTERNAL_STAGE_COMMENT_DB_DOWNGRADE = "The Database Downgrade is completed.";
    public static final String INTERNAL_STAGE_COMMENT_DB_UPGRADE_SUCCESS = "The Database Upgrade succeeded.";
    public static final String INTERNAL_STAGE_COMMENT_DB_UPGRADE_FAILURE_AND_RECREATION = "The DB is recreated after removal, due to DB upgrade failure.";

    /**
     * Network and log-info singletons are captured once here and reused for every send.
     */
    private NPAInternalStage() {
        internalLogQueue = new LinkedList<>();
        network = NPANetwork.getInstance();
        logInfo = NPALogInfo.getInstance();
    }

    /**
     * Created on the first call; later calls return the same object and therefore the same queue.
     */
    public static NPAInternalStage getInstance() {
        if (instance == null) {
            instance = new NPAInternalStage();
        }
        return instance;
    }

    public void setInternalStageOn(boolean _internalStageOn) {
        internalStageOn = _internalStageOn;
    }

    public boolean isInternalStageOn() {
        return internalStageOn;
    }

    /**
     * Returns true only when the log was actually posted, together with any backlog; it returns
     * false both when the flag is off and when the log was only queued.
     */
    public boolean sendInternalStageLog(int _stageCode, String _comment) {

        if (!internalStageOn) {
            NPALogger.e("Internal Stage Log OFF.");
            return false;
        }

        NPAStabilityLog internalStabilityLog = new NPAStabilityLog(0, true);

        internalStabilityLog.setStageCode(_stageCode);
        internalStabilityLog.setComment(_comment);
        // The body has to exist before createCompleteLog, which reads it through createLog or
        // getNXLogBody.
        internalStabilityLog.createLogBody();

        Map body = createCompleteLog(internalStabilityLog);

        // The flag is read on every call, and the queue drains only when a new stage log arrives
        // after the game screen is entered; nothing else in this class empties it.
        if (NPALogInfo.getInstance().isEnterGameScreen()) {

            // The backlog is posted first so logs leave in creation order. For example, codes 1
            // and 2 queued before the game screen, then code 5 after it, are posted as 1, 2, 5.
            while (!internalLogQueue.isEmpty()) {
                Map items = internalLogQueue.poll();
                NPALogger.d("Send Internal StabilityLog!");
                network.postNxLogToAsync(NPAConvertUtil.convertMapToString(items), NPALogSendWorker.getDomain());
            }

            network.postNxLogToAsync(NPAConvertUtil.convertMapToString(body), NPALogSendWorker.getDomain());
            NPALogger.d("Send Internal Stability Log. Stage Code : " + _stageCode + ", Comment : " + _comment);
            return true;

        } else {

            // The LinkedList queue has no size limit, so every log sent before the game screen
            // stays in memory until the drain.
            internalLogQueue.offer(body);
            NPALogger.d("Queueing Internal Stability Log. Stage Code : " + _stageCode + ", Comment : " + _comment);
            return false;

        }
    }

    /**
     * Uses NPALogInfo's full log when it is initialised; otherwise it builds a minimal map
     * directly from Build, the package manager and the locale.
     */
    public Map createCompleteLog(NPAStabilityLog _log) {
        Map log;

        if (NPALogInfo.getInstance().isInitLogInfo()) {
            _log.createLog(NPALogInfo.getInstance());
            log = _log.getLog();
        } else {
            log = new HashMap();
            log.put("type", "stability");
            log.put("stability", _log.getNXLogBody());

            Context appContext = NPAContextManager.getInstance().getContext();
            log.put("osname", "Android " + Build.VERSION.RELEASE);
            log.put("uuid2", NPALogInfo.getInstance().loadMachineId(appContext));
            log.put("sdk_iid", NPALogInfo.getInstance().getSdkIid());
            log.put("datasender", "10410000");

            PackageInfo packageInfo = NPASystemInfo.getPackageInfo(appContext);
            // App version fields are left out when the package lookup returns null.
            if (packageInfo != null) {
                log.put("appversion", packageInfo.versionName);
                log.put("appversioncode", packageInfo.versionCode);
            }

            log.put("devicename", Build.MODEL);
            log.put("appid", appContext.getApplicationContext().getPackageName());
            log.put("countryname", Locale.getDefault().getCountry());
            log.put("applocale", NPASystemInfo.getInstance().getAppLocale());
            log.put("sequenceno", NPALogInfo.getInstance().getSequenceNo());
            log.put("typeseqno", NPALogInfo.getInstance().getTypeSequenceNo("stability"));
            log.put("serviceid", NPALogInfo.getInstance().getServiceId());
        }

        // These three keys are set on both paths. On the fallback path, the countryname taken from
        // Locale above is replaced by NPALogInfo's value.
        log.put("createdate", NPAConvertUtil.convertToTimeString(System.currentTimeMillis()));
        log.put("timesync", NPALogInfo.getInstance().isTimeSync());
        log.put("countryname", NPALogInfo.getInstance().getCountryName());

        return log;
    }

    /**
     * Returns the live queue, not a copy, so changes made by a caller affect what gets drained.
     */
    public Queue<Map> getInternalLogQueue() {
        return internalLogQueue;
    }

    public void setInternalLogQueue(Queue<Map> internalLogQueue) {
        this.internalLogQueue = internalLogQueue;
    }
}
