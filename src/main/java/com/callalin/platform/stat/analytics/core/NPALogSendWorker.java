/*
 * Drains stored analytics logs to a remote endpoint in batches, and is meant to be run repeatedly
 * as a Runnable. Each run reads the current log key and then loops up to retryLimitCount times. A
 * pass trims storage to its limit, stops if the network type is "not", picks the oldest log key
 * and loads up to sendLimitCount logs under it. NPALogVerify then splits the batch: failed logs
 * are deleted, and the rest are posted and deleted on success. Counts and outcomes go to the
 * shared NPALogProcessingResult, and when nothing remains the thread blocks on lock until
 * notifyLogSender sets logSendRequested.
 */
package com.callalin.platform.stat.analytics.core;

import android.os.SystemClock;

import com.callalin.platform.stat.analytics.feature.sendresult.NPALogProcessingResult;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.storage.NPALogModel;
import com.callalin.platform.stat.analytics.storage.NPALogRepository;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.storage.mapper.NPALogMapper;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NPALogSendWorker implements Runnable {
    public static int PRIORITY_LOW_LEVEL = 1;
    public static int PRIORITY_MIDDLE_LEVEL = 2;
    public static int PRIORITY_HIGH_LEVEL = 3;
    /**
     * Highest priority accepted so far by setDomain. Because it starts at 0, the first call with
     * any priority of 0 or more succeeds, and a later call wins only with an equal or higher
     * value.
     */
    public static int priorityLevel = 0;
    /**
     * Milliseconds that networkFailure sleeps after a failed post, before the loop breaks. The
     * field is static, so setRetryDelayTime changes it for every instance.
     */
    public static int retryDelayTime = 500;
    /**
     * Upper bound on passes per run. With 10, the check loopCount++ < 10 admits counts 0 through
     * 9, so at most 10 batches are attempted.
     */
    private int retryLimitCount = 10;
    /**
     * Largest batch requested from getLogInfo per pass; setSendLimitCount keeps it positive.
     */
    private int sendLimitCount = 100;
    private long curLogKey = 0;
    /**
     * Elapsed-realtime tick of the latest run start, shared by all instances.
     */
    public static long executeTickTime = 0;
    private long senderPeriod = 10000;
    private TimeUnit sendTimeType = TimeUnit.MILLISECONDS;

    private boolean activeLogSender;
    /**
     * Guards logSendRequested and is the monitor both waitLogSender and notifyLogSender use.
     */
    private Object lock = new Object();
    /**
     * Set by notifyLogSender and cleared at each run start. A notify that arrives while a run is
     * still sending therefore makes the closing waitLogSender return at once instead of blocking.
     */
    private boolean logSendRequested;

    public static String logSendHostUri = "jp.livelog.callalin.com";
    public static String logProtocol = "https";
    public static String logSendURLFormat = "%s://%s/client.all.secure";
    /**
     * Kept across runs, so the first-success stage log is emitted once per worker instance.
     */
    private boolean sendFirstlyOk;

    public NPALogSendWorker() {}

    @Override
    public void run() {
        sendNxLog();
    }

    /**
     * Try to send nexon analytics log to designated URI.
     */
    private void sendNxLog() {
        NPALogger.d("LogSenderWorker.run() start.");
        // Stamped before anything else, so it records the run start even when the loop later
        // throws.
        executeTickTime = SystemClock.elapsedRealtime();
        // Cleared under the lock, so only notifications arriving after this point can release the
        // wait at the end of this run.
        synchronized (lock) {
            logSendRequested = false;
        }
        try {
            NPALogInfo logInfo = NPALogInfo.getInstance();
            NPALogRepository nxLog = NPALogRepositoryImpl.getInstance();

            NPALogProcessingResult logProcessingResult = NPALogProcessingResult.getInstance();

            List<NPALogModel> logInfoData;
            Map<String, List<NPALogModel>> logVerifyModels;
            int remainLogCount = 0;
            int logStorageLimitCount = 0;

            long loadLogKey = 0;
            int loopCount = 0;

            // Captured once per run; later steps compare against it to tell the live key from
            // other stored keys.
            curLogKey = logInfo.getCurrentLogKey();

            while (loopCount++ < retryLimitCount) {
                remainLogCount = nxLog.getLogCount();
                logStorageLimitCount = nxLog.getStorageLimitCount();

                NPALogger.d("Get Log count : " + remainLogCount);
                if (remainLogCount == 0) {
                    NPALogger.d("Remain Log count is 0. Loop break.");
                    break;
                }

                // Trims storage before sending, so the reported remaining count never exceeds the
                // storage limit.
                remainLogCount = remainLogsInMaxSize(nxLog, remainLogCount, logStorageLimitCount);
                logProcessingResult.setRemainLogCount(remainLogCount);

                // 네트워크 체크
                if(isNetworkUnavailable()) {
                    NPALogger.d("Network OFF state. Loop break.");
                    // Breaking here leaves remainLogCount above 0, so the run ends without waiting
                    // and the logs stay stored for the next run.
                    break;
                }

                // A key of 0 means none is chosen yet; it is also reset to 0 after
                // removeOtherLogKey deletes a stale key, which forces a reload of the oldest.
                if (loadLogKey == 0) {
                    loadLogKey = nxLog.getOldestLogKey();
                    // 0 from getOldestLogKey means no key is stored. In that case the current key
                    // is registered with the time offset, sync flag and country before logs are
                    // loaded under it.
                    if (loadLogKey == 0) {
                        loadLogKey = curLogKey;
                        nxLog.insertLogKeyWithInfo(loadLogKey, NPATimeManager.getInstance().getTimeDiff() , NPATimeManager.getInstance().isTimeSync(), NPALogInfo.getInstance().getCountryName());
                    }
                }
                NPALogger.d("loaded Logkey : " + loadLogKey);

                logInfoData = nxLog.getLogInfo(loadLogKey, sendLimitCount);

                long requestedLogCount = 0;
                // A null result is treated the same as an empty batch.
                if(logInfoData != null) {
                    requestedLogCount = logInfoData.size();
                }
                logProcessingResult.setRequestedLogCount(requestedLogCount);

                // Under a non-current key, an empty batch deletes that key and restarts from the
                // oldest. Under the current key, or if the delete fails, another key is tried if
                // one exists; otherwise logs without a registered key are purged and the loop
                // ends.
                if (requestedLogCount == 0) {
                    NPALogger.d("Loaded Log Count 0.");

                    if(removeOtherLogKey(nxLog, loadLogKey, curLogKey)) {
                        loadLogKey = 0;
                    } else {
                        // 현재 Log Key가 아닌 다른 로그 키가 있으면 그 키로 다시 시도하고,
                        // 없으면 Log Key 목록에 없는 로그들을 삭제.
                        loadLogKey = nxLog.getExistLogKeyExceptFor(curLogKey);
                        // -1 signals that no other key exists. continue uses the returned key
                        // directly as loadLogKey, without reloading the oldest.
                        if (loadLogKey != -1) {
                            continue;
                        }
                        nxLog.removeLogNotExistLogKey();

                        // remainLogCount is still above 0 here, so the run ends without waiting.
                        break;
                    }
                } else {
                    // Verification may rewrite a model's contents, filling in type or renaming the
                    // body key, before it is posted.
                    logVerifyModels = NPALogVerify.getInstance().logVerify(logInfoData);

                    // 로그 검증 실패 시 로그 삭제
                    List<NPALogModel> failedLogModels = logVerifyModels.get("failedLogModels");
                    // Failed logs are removed before sending, so they are never retried.
                    if(failedLogModels.size() > 0) {
                        int removeLogCount = nxLog.removeLogInfo(failedLogModels, 4);
                        NPALogger.d("Verification Failed, Deleted Log Count : " + removeLogCount);
                    }

                    List<NPALogModel> succeedLogModels = logVerifyModels.get("successLogModels");

                    // 로그 전송
                    boolean sendSuccessFlag = tryNetwork(succeedLogModels);
                    // 로그 전송 정보 기록
                    sendSuccessResult(logProcessingResult, sendSuccessFlag);

                    /* 로그 전송 성공 여부에 따라 분기 처리 */
                    sendFirstlyOk = sendFirstlyStability(sendSuccessFlag, sendFirstlyOk);

                    // On failure the batch stays in storage and the run ends after the retry
                    // delay. remainLogCount stays above 0, so no wait follows.
                    if (networkFailure(sendSuccessFlag)) {
                        break;
                    }

                    // send success logic
                    int deletedLogCount = nxLog.removeLogInfo(succeedLogModels, 3);
                    NPALogger.d("Log Send OK! So Transmitted Logs Delete! Deleted LogCount : " + deletedLogCount);
                    // Adds the count that removeLogInfo returns, not the batch size.
                    logProcessingResult.addSentLogCount(deletedLogCount);

                    // Recounted after the delete, so logs added meanwhile are included. If it
                    // reaches 0, the next pass or the loop limit ends the run in waitLogSender.
                    remainLogCount = nxLog.getLogCount();
                    logProcessingResult.setRemainLogCount(remainLogCount);
                }
            }

            // 더 이상 로그가 없을 경우 sleep
            if(remainLogCount == 0) {
                NPALogger.d("Remain Log count is 0. wait logSender....");
                // Blocks this worker thread until notifyLogSender runs; because the wait is inside
                // run, whatever executes this Runnable stays occupied.
                waitLogSender();
            }

        } catch (Exception e) {
            // Any exception ends the run here without waiting and is only logged.
            NPALogger.e("NxLogSendWorker.run(), Error : " + e.toString());
        }

        NPALogger.d("LogSenderWorker.run() completed!");
    }


    /**
     * For example, with 1200 stored and a limit of 1000, 200 logs are removed and 1000 is
     * returned. The limit itself is returned, not a recount of what is left.
     */
    public int remainLogsInMaxSize(NPALogRepository nxLog, int remainLogCount, int logStorageLimitCount) {
        if (remainLogCount > logStorageLimitCount) {
            int over = remainLogCount - logStorageLimitCount;
            NPALogger.d("LogCount better than Limit Count. Will delete log Count : " + over);

            // Passes the excess count and 4 to the repository; the deleted count it returns is
            // added to the shared result.
            long deleteLogCount = nxLog.removeLogInfo(over, 4);

            NPALogger.d("NxLogCreator is Deleted! NxLogCreator is only remained until " + logStorageLimitCount);
            NPALogProcessingResult.getInstance().addDeletedLogCount(deleteLogCount);

            return logStorageLimitCount;
        }

        return remainLogCount;
    }

    /**
     * Returns true only when loadLogKey differs from curLogKey and the repository deletes it; the
     * caller then reloads the oldest key.
     */
    public boolean removeOtherLogKey(NPALogRepository nxLog, long loadLogKey, long curLogKey) {
        // TTL에 의해서 남은 로그들 중 이전 로그키에 의해서 남아있는 로그라면 해당 로그키 삭제
        boolean retryFlag = false;
        if(loadLogKey != curLogKey) {
            retryFlag = nxLog.deleteLogKey(loadLogKey);
            NPALogger.d("Loaded Log Key is previous Log Key.");
        }
        return retryFlag;
    }


    /**
     * Method that sends Nexon Analytics Log.
     * @param succeedLogModels    Log models to send.
     * @return boolean which indicates whether sending process completes sending successfully or not.
     */
    public boolean tryNetwork(List<NPALogModel> succeedLogModels) {
        // Maps the models to their content maps, then to newline-delimited JSON with one object
        // per line, which becomes the post body.
        String ndJsonNxLogInfoData = NPAConvertUtil.convertJsonToNdjson(NPALogMapper.INSTANCE.mapToLogContents(succeedLogModels));

        // The URL is rebuilt on every call, so setDomain changes take effect on the next batch.
        return NPANetwork.getInstance().postNxLog(ndJsonNxLogInfoData, getDomain());
    }


    public void sendSuccessResult(NPALogProcessingResult logProcessingResult, boolean sendSuccessFlag) {
        // Marks that at least one send attempt has finished; the line after overwrites the latest
        // outcome on every call.
        if (!logProcessingResult.isFirstSendTryCompletedFlag()) {
            logProcessingResult.setFirstSendTryCompletedFlag(true);
        }
        logProcessingResult.setSendSuccess(sendSuccessFlag);
    }


    /**
     * Returns true from the first success onward. The stage log with code 9 is emitted only on the
     * false-to-true change; for example, over runs that fail, succeed, then succeed, it is logged
     * once.
     */
    public boolean sendFirstlyStability(boolean sendSuccessFlag, boolean sendFirstlyOk) {
        if (!sendFirstlyOk && sendSuccessFlag) {
            NPALogger.d("Succeeded to send NXLog for the first time.");
            NPAInternalStage.getInstance().sendInternalStageLog(9, "Succeeded to send NXLog for the first time.");
            sendFirstlyOk = true;
        }
        return sendFirstlyOk;
    }


    /**
     * Sleeps retryDelayTime ms only on failure and returns true so the caller stops. An interrupt
     * ends the sleep early and is logged, and true is still returned.
     */
    public boolean networkFailure(boolean sendSuccessFlag) {
        if (!sendSuccessFlag) {
            try {
                NPALogger.d("Log not sent. delay sleeping.....time(ms) : " + retryDelayTime);
                Thread.sleep(retryDelayTime);
            } catch (InterruptedException e) {
                NPALogger.e("Interrupt Exception : " + e.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * Marks the sender active, records the request and wakes every thread in waitLogSender. The
     * flag keeps a notify that comes before the wait from being lost.
     */
    public void notifyLogSender() {

        NPALogger.i("Notify LogSender!");
        try {
            synchronized (lock) {
                setActiveLogSender(true);
                logSendRequested = true;
                lock.notifyAll();
            }
        } catch (Exception e) {
            NPALogger.e("notifyLogSender(), Exception : " + e.getMessage());
            setActiveLogSender(false);
        }
    }

    /**
     * Waits on lock while no send has been requested, marking the sender inactive each time; the
     * loop also absorbs spurious wakeups. If interrupted, the method returns with the sender
     * marked active.
     */
    public void waitLogSender() {
        NPALogger.i("Wait LogSender!");
        try {
            synchronized (lock) {
                while (!logSendRequested) {
                    setActiveLogSender(false);
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            NPALogger.e("waitLogSender(), InterruptedException : " + e.getMessage());
            setActiveLogSender(true);
        }
    }



    // 네트워크가 정상적인 상태일 때에만 로그 전송을 시도함.
    private boolean isNetworkUnavailable() {
        // Only the exact type "not" counts as unavailable; any other value lets sending proceed.
        return NPASystemInfo.getInstance().getCurrentNetworkType().equals("not");
    }

    public void setSendLimitCount(int sendLimitCount) {
        // Zero or negative values are ignored and the previous limit is kept.
        if (sendLimitCount <= 0)
            return;
        this.sendLimitCount = sendLimitCount;
    }

    public static String getDomain() {
        return NPAStringUtil.formatWithUSLocale(logSendURLFormat, logProtocol, logSendHostUri);
    }


    /**
     * Url 주소 세팅
     * @param logUri 전송할 Url 주소
     * @param priority 우선순위가 동일 할경우 나중에 것이 적용
     * @return 세팅결과
     */
    public static boolean setDomain(String logUri, int priority) {
        if (NPAEmptyUtil.isNullOrEmpty(logUri)) {
            return false;
        }

        // An equal priority is accepted, so the later call wins; with priorityLevel 2, priority 1
        // is rejected while 2 or 3 applies. The level is stored before the protocol check, so it
        // is raised even when that check fails.
        if (priorityLevel <= priority) {
            priorityLevel = priority;
            // A value with a scheme is split at "://"; the part before must be http or https, and
            // the part after becomes the host. Without a scheme, the whole value is the host and
            // the protocol is unchanged.
            if (logUri.contains("://")) {
                String[] splits = logUri.split("://");
                String protocol = splits[0];
                logUri = splits[1];

                if (setProtocol(protocol) == false) {
                    return false;
                }
            }

            logSendHostUri = logUri;
            return true;
        } else {
            return false;
        }
    }

    public static boolean setProtocol(String protocol) {
        // Accepts only the exact lowercase strings http and https; anything else leaves
        // logProtocol unchanged.
        if (NPAEmptyUtil.isNullOrEmpty(protocol)) {
            return false;
        }

        if (protocol.equals("http") == false && protocol.equals("https") == false) {
            return false;
        }

        logProtocol = protocol;
        return true;
    }

    public void setRetryDelayTime(Integer retryDelayTime) {
        // Null keeps the current delay. This instance method writes the static field shared by all
        // workers.
        if (retryDelayTime != null)
            NPALogSendWorker.retryDelayTime = retryDelayTime;
    }

    public long getSenderPeriod() {
        return senderPeriod;
    }

    public void setSenderPeriod(long senderPeriod) {
        this.senderPeriod = senderPeriod;
    }

    public TimeUnit getSendTimeType() {
        return sendTimeType;
    }

    public void setSendTimeType(TimeUnit sendTimeType) {
        this.sendTimeType = sendTimeType;
    }

    public boolean isActiveLogSender() {
        return activeLogSender;
    }

    public void setActiveLogSender(boolean activeLogSender) {
        this.activeLogSender = activeLogSender;
    }
}
