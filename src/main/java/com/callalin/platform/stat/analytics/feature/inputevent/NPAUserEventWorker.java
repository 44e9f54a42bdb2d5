/*
 * A Runnable that drains the buffered touch rows from NPADisplayEventInfo and queues them on
 * NPAMsgHandlerThread as user-event logs, one log per chunk of at most 20 rows. The period fields
 * default to 10 seconds and are only stored here for whatever schedules the task to read.
 */
package com.callalin.platform.stat.analytics.feature.inputevent;

import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.log.NPAUserEventLog;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NPAUserEventWorker implements Runnable {

    /**
     * Time of the most recent run from elapsedRealtime, set before draining so it is updated even
     * when draining throws.
     */
    public static long executeTickTime;
    private long userEventPeriod = 10 * 1000L;
    private TimeUnit userEventTimeType = TimeUnit.MILLISECONDS;

    public long getUserEventPeriod() {
        return userEventPeriod;
    }

    public void setUserEventPeriod(long userEventPeriod) {
        this.userEventPeriod = userEventPeriod;
    }

    public TimeUnit getUserEventTimeType() {
        return userEventTimeType;
    }

    public void setUserEventTimeType(TimeUnit userEventTimeType) {
        this.userEventTimeType = userEventTimeType;
    }

    /**
     * Buffered rows are taken out of NPADisplayEventInfo in one swap. 45 rows become three logs of
     * 20, 20 and 5 rows, and each log body is built before it is enqueued; an empty buffer
     * enqueues nothing.
     */
    public static void enqueueUserEventLog() {
        if (!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        List<List<String>> dividedEvents = NPADisplayEventInfo.getInstance().getDividedTouchEventList();

        if (dividedEvents == null) {
            return;
        }

        List<String> touchEvents;
        for (int i =0; i<dividedEvents.size(); i++) {
            touchEvents = dividedEvents.get(i);

            NPAUserEventLog userEventLog = new NPAUserEventLog();
            userEventLog.setEvents(touchEvents);
            userEventLog.createLogBody();
            NPAMsgHandlerThread.getInstance().enqueueInnerLog(userEventLog);

            NPALogger.i("enqueueUserEventLog(), Touch event Log is inserted in Database. EventLog enqueue Count : " + (i+1));
        }
        NPALogger.d("NxUserEventLog, Current Thread : " + Thread.currentThread().getName());
    }

    @Override
    public void run() {
        executeTickTime = android.os.SystemClock.elapsedRealtime();
        // Any Exception from draining is logged and not rethrown out of run.
        try {
            enqueueUserEventLog();
        } catch (Exception e) {
            NPALogger.e("NxUserEventWorker(), Error : " + e.getMessage());
        }

    }
}
