package com.callalin.core_ktx.core.extensions

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the continuation unless it was cancelled or already resumed (a callback that fires twice
 * resumes it once).
 */
fun <T> Continuation<T>.safeResume(value: T) {
    // A cancelled or finished cancellable continuation is skipped without resuming.
    if (this is CancellableContinuation<T> && !isActive) return
    // A second resume throws IllegalStateException, which is ignored so that a repeated callback
    // does nothing.
    try {
        resume(value)
    } catch (e: IllegalStateException) {
        // already resumed
    }
}

/**
 * Gives Java callers a function that takes the continuation as an argument.
 */
@JvmName("safeResumeOf")
fun <T> safeResume(continuation: Continuation<T>, value: T) = continuation.safeResume(value)
