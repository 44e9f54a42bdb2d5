/*
 * Runnable that builds a summary log and, when there is something to report, hands it to the
 * message handler thread's inner log queue. The period and time-unit fields describe how often it
 * is meant to be scheduled: three minutes in milliseconds by default. run itself never reads them.
 * The static executeTickTime records when the latest run started, and initalizeSummaryBeginTime
 * asks the repository to fetch and update the summary start time.
 */
package com.callalin.platform.stat.analytics.feature.summary;

import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.log.NPASummaryLog;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.concurrent.TimeUnit;

public class NPALogSummaryWorker implements Runnable {
    private long summaryPeriod;
    private TimeUnit summaryTimeType;

    /**
     * Static, so it is shared by every instance; it holds milliseconds since boot and is set at
     * the start of each run, even when nothing is enqueued.
     */
    public static long executeTickTime = 0;

    public NPALogSummaryWorker() {
        // 60 × 1000 × 3 = 180,000 ms.
        summaryPeriod = 60 * 1000 * 3; // 3minutes
        summaryTimeType = TimeUnit.MILLISECONDS;
    }

    public long getSummaryPeriod() {
        return summaryPeriod;
    }

    public void setSummaryPeriod(long summaryPeriod) {
        this.summaryPeriod = summaryPeriod;
    }

    public TimeUnit getSummaryTimeType() {
        return summaryTimeType;
    }

    public void setSummaryTimeType(TimeUnit summaryTimeType) {
        this.summaryTimeType = summaryTimeType;
    }

    /**
     * True when the repository returned a non-null value from fetchAndUpdateSummaryTime.
     */
    public static boolean initalizeSummaryBeginTime() {
        return NPALogRepositoryImpl.getInstance().fetchAndUpdateSummaryTime() != null;
    }

    @Override
    public void run() {

        executeTickTime = SystemClock.elapsedRealtime();

        try {
            NPASummaryLog logSummary = new NPASummaryLog();

            // When createLogBody returns false, the run ends without enqueuing anything.
            boolean isRun = logSummary.createLogBody();

            if (!isRun) {
                return;
            }

            NPAMsgHandlerThread.getInstance().enqueueInnerLog(logSummary);
            NPALogger.d("SummaryLog is Running and Enqueueing! Current Thread : " + Thread.currentThread().getName());

        } catch (Exception e) {
            NPALogger.e("NxLogSummaryWorker(), Error : " + e.getMessage());
        }
    }
}
