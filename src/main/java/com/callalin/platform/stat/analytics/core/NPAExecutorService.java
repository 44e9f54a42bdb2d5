/*
 * Holds one shared set of executors for the analytics logger and hands them out through getters.
 * The private constructor builds all of them together with the same NPAThreadFactory. Sending
 * logs, additional work, disk reads and disk writes each get their own executor, so each kind of
 * task queues separately. Only the output disk pool has two threads; the others run one task at a
 * time. NPALogFileInteractor takes an executor like these as a parameter for its file IO.
 */
package com.callalin.platform.stat.analytics.core;

import com.callalin.platform.stat.analytics.thread.NPAThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 비동기 쓰레드 서비스
 */

public class NPAExecutorService {

    private static NPAExecutorService INSTANCE;

    /**
     * singleton init
     */
    public static NPAExecutorService getInstance() {

        // Creation is lazy, so the first call builds all five executors at once.
        if (INSTANCE == null) {
            INSTANCE = new NPAExecutorService();
        }

        return INSTANCE;
    }

    /** logger 를 지원하기 위한 ScheduledExecutorService */
    private ScheduledExecutorService sendLogExecutorService;
    private ScheduledExecutorService additionalExecutorService;
    private ScheduledExecutorService inputDiskIoExecutorService;
    private ScheduledExecutorService outputDiskIoExecutorService;
    private ExecutorService cachedExecutorService;

    /**
     * init
     */
    private NPAExecutorService() {
        NPAThreadFactory threadFactory = new NPAThreadFactory();
        // A single-thread executor runs its tasks one after another, in the order they were
        // submitted.
        sendLogExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
        additionalExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
        inputDiskIoExecutorService = Executors.newScheduledThreadPool(1, threadFactory);
        // With two threads, two write tasks can run at the same time, and their relative order is
        // not fixed.
        outputDiskIoExecutorService = Executors.newScheduledThreadPool(2, threadFactory);
        // Although it is exposed as a plain ExecutorService, it is backed by a single-thread
        // scheduled executor, so its tasks run one at a time.
        cachedExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
    }

    public ScheduledExecutorService getSendLogExecutorService() {
        return sendLogExecutorService;
    }

    public ScheduledExecutorService getAdditionalExecutorService() {
        return additionalExecutorService;
    }

    public ScheduledExecutorService getInputDiskIoExecutorService() {
        return inputDiskIoExecutorService;
    }

    public ScheduledExecutorService getOutputDiskIoExecutorService() {
        return outputDiskIoExecutorService;
    }

    public ExecutorService getCachedExecutorService() {
        return cachedExecutorService;
    }
}
