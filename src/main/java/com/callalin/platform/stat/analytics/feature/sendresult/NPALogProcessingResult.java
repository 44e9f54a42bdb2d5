/*
 * Keeps one shared tally of a log send pass: how many logs remain, were requested, sent and
 * deleted, plus whether sending succeeded and whether the first send attempt finished.
 * getProcessingResult exports the tally as a map. Each counter has a set method that overwrites it
 * and, for sent and deleted, an add method that accumulates, so callers reset with set and then
 * add per batch.
 */
package com.callalin.platform.stat.analytics.feature.sendresult;

import java.util.HashMap;
import java.util.Map;

public class NPALogProcessingResult {
    /**
     * Created lazily by the first getInstance call, after which every caller reads and updates the
     * same counters.
     */
    private static NPALogProcessingResult INSTANCE;
    private boolean sendSuccess;
    private boolean firstSendTryCompletedFlag;
    private long remainLogCount;
    private long requestedLogCount;
    private long sentLogCount;
    private long deletedLogCount;

    public static NPALogProcessingResult getInstance() {
        if(INSTANCE == null)
            INSTANCE = new NPALogProcessingResult();

        return INSTANCE;
    }

    /**
     * Builds a new HashMap with six autoboxed entries on each call, so later counter changes do
     * not alter a map already returned; the flag is stored under "firstSendTryCompleted", without
     * the "Flag" suffix.
     */
    public Map<String, Object> getProcessingResult() {
        Map<String, Object> processingResultMap = new HashMap<>();

        processingResultMap.put("remainLogCount", remainLogCount);
        processingResultMap.put("requestedLogCount", requestedLogCount);
        processingResultMap.put("sentLogCount", sentLogCount);
        processingResultMap.put("deletedLogCount", deletedLogCount);

        processingResultMap.put("sendSuccess", sendSuccess);
        processingResultMap.put("firstSendTryCompleted", firstSendTryCompletedFlag);

        return processingResultMap;
    }

    public void setRemainLogCount(long remainLogCount) {
        this.remainLogCount = remainLogCount;
    }

    public void setRequestedLogCount(long requestedLogCount) {
        this.requestedLogCount = requestedLogCount;
    }

    /**
     * Adds to the running total instead of replacing it: after setSentLogCount(0), calls with 30
     * and then 20 leave sentLogCount at 50.
     */
    public void addSentLogCount(long lastSentLogCount) {
        this.sentLogCount += lastSentLogCount;
    }

    public void setSentLogCount(long sentLogCount) {
        this.sentLogCount = sentLogCount;
    }

    public void addDeletedLogCount(long deletedLogCount) {
        this.deletedLogCount += deletedLogCount;
    }

    public void setDeletedLogCount(long deletedLogCount) {
        this.deletedLogCount = deletedLogCount;
    }

    public boolean isSendSuccess() {
        return sendSuccess;
    }

    public void setSendSuccess(boolean sendSuccess) {
        this.sendSuccess = sendSuccess;
    }

    public boolean isFirstSendTryCompletedFlag() {
        return firstSendTryCompletedFlag;
    }

    public void setFirstSendTryCompletedFlag(boolean firstSendTryCompletedFlag) {
        this.firstSendTryCompletedFlag = firstSendTryCompletedFlag;
    }
}
