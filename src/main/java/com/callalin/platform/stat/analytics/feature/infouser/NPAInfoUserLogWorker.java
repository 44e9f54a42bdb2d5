/*
 * A Runnable that turns the shared NPAInfoUser data into an NPAInfoUserLog and queues it on
 * NPAMsgHandlerThread. It also exposes a start delay and a period for whatever code schedules it.
 * Each run records the tick time and skips the log when there is no data. Errors while building or
 * enqueuing are logged and not rethrown.
 */
package com.callalin.platform.stat.analytics.feature.infouser;

import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.log.NPAInfoUserLog;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.concurrent.TimeUnit;

public class NPAInfoUserLogWorker implements Runnable {

    /**
     * Plain numbers with no unit of their own, read alongside infoUserTimeType (milliseconds by
     * default): 5 * 1000 = 5000 ms, and it has no setter.
     */
    private long infoUserStart = 5 * 1000L;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes; changing the time type without rescaling this value
     * changes its meaning.
     */
    private long infoUserPeriod = 5 * 60 * 1000L;
    private TimeUnit infoUserTimeType = TimeUnit.MILLISECONDS;

    /**
     * Static, so one value is shared by all instances. It is updated before the empty-data check,
     * so skipped runs also move it; elapsedRealtime counts milliseconds since boot.
     */
    public static long executeTickTime;

    public long getInfoUserStart()
    {
        return infoUserStart;
    }

    public long getInfoUserPeriod() {
        return infoUserPeriod;
    }

    public void setInfoUserPeriod(long infoUserPeriod) {
        this.infoUserPeriod = infoUserPeriod;
    }

    public TimeUnit getInfoUserTimeType() {
        return infoUserTimeType;
    }

    public void setInfoUserTimeType(TimeUnit infoUserTimeType) {
        this.infoUserTimeType = infoUserTimeType;
    }

    @Override
    public void run() {
        executeTickTime = SystemClock.elapsedRealtime();

        if (NPAInfoUser.getInstance().isEmptyInfoUserData()) {
            NPALogger.d("Info User Data is empty. Unable to create Info_User Log.");
            return;
        }

        // An exception from building or enqueuing ends only this run and is logged rather than
        // thrown out of run().
        try {
            //make and enqueue NPAInfoUserLog
            NPAInfoUserLog infoUserLog = new NPAInfoUserLog();
            infoUserLog.createLogBody();
            NPAMsgHandlerThread.getInstance().enqueueInnerLog(infoUserLog);

            NPALogger.d("NxInfoUserLogWorker is Running! current thread : " + Thread.currentThread().getName());
        } catch (Exception e) {
            NPALogger.e("NxInfoUserWorker(), Error : " + e.getMessage());
        }
    }
}
