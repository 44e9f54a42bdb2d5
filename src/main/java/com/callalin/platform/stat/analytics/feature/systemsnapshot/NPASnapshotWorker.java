/*
 * Runnable that builds a system snapshot log and passes it to the message handler thread's inner
 * log queue when its body is created. The period and unit fields, ten minutes in milliseconds by
 * default, are for whoever schedules it; run does not use them. The static executeTickTime keeps
 * the start time of the latest run.
 */
package com.callalin.platform.stat.analytics.feature.systemsnapshot;

import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.log.NPASystemSnapshotLog;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.concurrent.TimeUnit;

public class NPASnapshotWorker implements Runnable {

    private long snapshotPeriod;
    private TimeUnit snapshotTimeType;

    /**
     * Shared by all instances; it holds the elapsedRealtime value in milliseconds since boot from
     * the latest run start.
     */
    public static long executeTickTime = 0;

    public NPASnapshotWorker() {
        // 60 × 1000 × 10 = 600,000 ms.
        snapshotPeriod = 60 * 1000 * 10; // 10 minutes
        snapshotTimeType = TimeUnit.MILLISECONDS;
    }

    public long getSnapshotPeriod() {
        return snapshotPeriod;
    }

    public void setSnapshotPeriod(long snapshotPeriod) {
        this.snapshotPeriod = snapshotPeriod;
    }

    public TimeUnit getSnapshotTimeType() {
        return snapshotTimeType;
    }

    public void setSnapshotTimeType(TimeUnit snapshotTimeType) {
        this.snapshotTimeType = snapshotTimeType;
    }

    @Override
    public void run() {

        executeTickTime = SystemClock.elapsedRealtime();

        try {

            NPASystemSnapshotLog snapShotLog = new NPASystemSnapshotLog();
            // A false result ends the run without enqueuing the snapshot.
            boolean isRun = snapShotLog.createLogBody();

            if (!isRun) {
                return;
            }

            NPAMsgHandlerThread.getInstance().enqueueInnerLog(snapShotLog);
            NPALogger.d("NxSnapshotWorker is Running and Enqueueing! Current Thread : " + Thread.currentThread().getName());

        } catch (Exception e) {
            NPALogger.e("NxSnapshotWorker(), Error : " + e.getMessage());
        }
    }
}
