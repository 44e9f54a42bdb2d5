package com.callalin.platform.stat.analytics.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the executors' worker threads: daemon NPADefaultThreads, so each carries the uncaught
 * exception handler and none keeps the process alive.
 */
public class NPAThreadFactory implements ThreadFactory {

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        // Numbering starts at 1 for each factory, so every executor names its threads from 1.
        Thread thread = new NPADefaultThread(runnable, "NPA Worker Thread-" + threadNumber.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
