/*
 * Thread subclass whose constructors each register the new thread with NPAExceptionManager for
 * uncaught-exception handling, so threads built from it report failures through that manager.
 */
package com.callalin.platform.stat.analytics.thread;

import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;

public class NPADefaultThread extends Thread {

    public NPADefaultThread() {
        // Setup exception handler.
        NPAExceptionManager.getInstance().registerUncaughtExceptionHandler(this);
    }

    public NPADefaultThread(String name) {
        // Delegates to the four-argument constructor, which does the single registration. A zero
        // stack size tells Thread to ignore that parameter.
        this(null, null, name, 0);
    }

    public NPADefaultThread(Runnable runnable, String name) {
        this(null, runnable, name, 0);
    }

    public NPADefaultThread(ThreadGroup group, Runnable runnable, String name, long stackSize) {
        super(group, runnable, name, stackSize);
        // Setup exception handler.
        NPAExceptionManager.getInstance().registerUncaughtExceptionHandler(this);
    }

}
