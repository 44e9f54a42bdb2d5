package com.callalin.core_ktx.core.utils.concurrent

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs the submitted jobs one at a time, in the order they arrive.
 */
class NXPSerialJobManager {
    /**
     * Every submit shares this one lock.
     */
    private val mutex = Mutex()

    /**
     * The lock is held while the job suspends, and a job that throws still releases it.
     */
    suspend fun <T> submit(job: suspend () -> T): T = mutex.withLock { job() }
}
