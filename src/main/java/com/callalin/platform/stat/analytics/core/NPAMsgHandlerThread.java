/*
 * Runs one daemon thread with an Android Looper that serializes analytics requests. Callers post a
 * request code and an NPALog payload through onHandledLog, and the handler built in run dispatches
 * each code to the matching NPALogManager method on this thread. startAndWait starts the thread
 * and blocks until that handler exists, while run calls signal under the same lock; onHandledLog
 * can only be used after this handshake. The inner and sensor enqueue methods drop requests while
 * the state manager is below ready.
 */
package com.callalin.platform.stat.analytics.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.callalin.platform.stat.analytics.log.NPAInfoUserLog;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.thread.NPADefaultThread;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NPAMsgHandlerThread extends NPADefaultThread {
    private static final String NPA_HANDLER_THREAD_NAME = "NPA Handler Thread";
    /**
     * Created lazily by getInstance. A Java Thread can start only once, so a second startAndWait
     * on this instance throws IllegalThreadStateException.
     */
    private static NPAMsgHandlerThread instance;
    /**
     * Null until run builds it on the looper thread. onHandledLog dereferences it, so posting
     * before the handshake throws NullPointerException.
     */
    private Handler msgHandler;

    /**
     * Together with condition, carries the start handshake between startAndWait and signal.
     */
    private Lock handlerLock = new ReentrantLock();
    private Condition condition = handlerLock.newCondition();

    /**
     * Fetched once, when the singleton is constructed.
     */
    private NPALogManager logManager = NPALogManager.getInstance();


    /**
     * Codes placed in Message.what; each maps to one case in handleMessage, and any other code is
     * ignored.
     */
    public static final int REQUEST_INITIALIZE          = 0;
    public static final int REQUEST_CUSTOM_INITIALIZE   = 1;
    public static final int REQUEST_START_SCHEDULER     = 2;
    public static final int REQUEST_STOP_SCHEDULER      = 3;
    public static final int REQUEST_SET_USER_INFO       = 4;
    public static final int REQUEST_SET_USER_EXTRA_INFO = 5;
    public static final int REQUEST_SET_EXTRA_BODY_COMMON_INFO = 6;
    public static final int REQUEST_LOG                 = 7;
    public static final int REQUEST_INNER_LOG           = 8;
    public static final int REQUEST_SENSOR_LOG          = 9;
    public static final int REQUEST_PERIODIC_INFO_USER_LOG = 10;
    public static final int REQUEST_REMOVE_PERIODIC_INFO_USER_LOG = 11;
    public static final int REQUEST_SET_PERIOD = 12;
    public static final int REQUEST_SET_EXTRA_COMMONFIELD = 13;
    public static final int REQUEST_REMOVE_EXTRA_COMMONFIELD = 14;

    private NPAMsgHandlerThread() {
        super(NPA_HANDLER_THREAD_NAME);
        // As a daemon, this thread does not keep the JVM from exiting.
        this.setDaemon(true);
    }

    public static NPAMsgHandlerThread getInstance() {
        if (instance == null) {
            instance = new NPAMsgHandlerThread();
        }
        return instance;
    }

    @Override
    public void run() {
        // Looper.prepare must come before the Handler is created, because the Handler binds to
        // this thread's looper.
        Looper.prepare();

        msgHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Every payload is cast to NPALog and then narrowed per case, so a payload of the
                // wrong subtype throws ClassCastException on this thread.
                NPALog requestModel = (NPALog) msg.obj;
                switch (msg.what) {
                    case REQUEST_INITIALIZE:
                        logManager.initialize((NPAInitializeLog)requestModel);
                        break;
                    case REQUEST_CUSTOM_INITIALIZE:
                        logManager.customInitialize((NPAInitializeLog)requestModel);
                        break;
                    case REQUEST_START_SCHEDULER:
                        logManager.startScheduler((NPARequestLog)requestModel);
                        break;
                    case REQUEST_STOP_SCHEDULER:
                        // The payload is ignored; the manager always receives the fixed argument
                        // 3.
                        logManager.stopScheduler(3);
                        break;
                    case REQUEST_SET_USER_INFO:
                        logManager.setUserInfo((NPAUserInfoRequestLog)requestModel);
                        break;
                    case REQUEST_SET_USER_EXTRA_INFO:
                        logManager.setUserExtraInfo((NPAUserInfoRequestLog)requestModel);
                        break;
                    case REQUEST_SET_EXTRA_BODY_COMMON_INFO:
                        logManager.setExtraBodyCommonInfo((NPARequestLog)requestModel);
                        break;
                    case REQUEST_LOG:
                        logManager.enqueueLog(requestModel);
                        break;
                    case REQUEST_INNER_LOG:
                        logManager.enqueueInnerLog(requestModel);
                        break;
                    case REQUEST_SENSOR_LOG:
                        logManager.enqueueSensorLog(requestModel);
                        break;
                    case REQUEST_PERIODIC_INFO_USER_LOG:
                        logManager.startPeriodicInfoUser((NPAInfoUserLog)requestModel);
                        break;
                    case REQUEST_REMOVE_PERIODIC_INFO_USER_LOG:
                        logManager.removePeriodicInfoUser(requestModel);
                        break;
                    case REQUEST_SET_PERIOD:
                        logManager.restartLogSender((NPARequestLog)requestModel);
                        break;
                    case REQUEST_SET_EXTRA_COMMONFIELD:
                        logManager.setExtraCommonField((NPARequestLog) requestModel);
                        break;
                    case REQUEST_REMOVE_EXTRA_COMMONFIELD:
                        logManager.removeExtraCommonField((NPARequestLog) requestModel);
                        break;
                }
            }
        };
        // Signals before Looper.loop, because loop blocks until the looper quits.
        signal();
        Looper.loop();
    }

    public boolean enqueueInnerLog(NPALog request) {
        NPALogger.i("enqueueInnerLog() called by NexonAnalyticsSDK");
        // Returns false without posting unless the state is at least STATE_BE_READY; otherwise it
        // returns true even if the post fails.
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }

        onHandledLog(REQUEST_INNER_LOG, request);

        return true;
    }

    public boolean enqueueSensorLog(NPALog request) {
        NPALogger.i("enqueueSensorLog() called by NexonAnalyticsSDK");
        // Same gate as enqueueInnerLog: returns false below ready, and otherwise returns true
        // regardless of the post result.
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }

        onHandledLog(REQUEST_SENSOR_LOG, request);

        return true;
    }

    public Handler getMsgHandler() {
        return msgHandler;
    }

    public boolean onHandledLog(int LOG_TYPE, NPALog logModel) {
        Handler handler = getMsgHandler();
        Message msg = handler.obtainMessage();
        msg.what = LOG_TYPE;
        msg.obj = (logModel);

        // sendMessage returns false when the looper is exiting; the failure is logged and passed
        // back to the caller.
        boolean result = handler.sendMessage(msg);
        if (!result) {
            NPALogger.e("Processing looper is exited!");
        }

        return result;
    }

    public void startAndWait() {
        this.start();
        handlerLock.lock();
        try{
            // Checked under the lock that signal also takes, so no signal can slip between this
            // check and await. If run has already set the handler, no wait happens.
            if (msgHandler == null) {
                NPALogger.e("startAndWait(), waiting...");
                // An interrupt is logged and the method returns.
                condition.await();
            }
        } catch(InterruptedException e) {
            NPALogger.e("startAndWait : " + e.getMessage());
        }
        finally {
            handlerLock.unlock();
        }
    }

    protected void signal() {
        handlerLock.lock();
        try{
            condition.signalAll();
            NPALogger.i("Signal Looper!");
        } finally {
            handlerLock.unlock();
        }
    }

    public void startSchedulerAtPeriod(NPARequestLog schedulerRequest) {
        NPALogger.i("NPAMsgHandlerThread, Start Scheduler!");
        onHandledLog(REQUEST_START_SCHEDULER, schedulerRequest);
    }

    public void stopScheduler() {
        NPALogger.i("NxMsgHandlerThread, Stop Scheduler!");
        // Posts a null payload; the matching case does not read it.
        onHandledLog(REQUEST_STOP_SCHEDULER, null);
    }

}
