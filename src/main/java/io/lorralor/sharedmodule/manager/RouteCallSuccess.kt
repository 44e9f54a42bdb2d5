/*
 * Wraps a return value in a no-argument callback that resumes the waiting continuation with that
 * value.
 */
package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class RouteCallSuccess(private val continuation: Continuation<Any?>, private val returnValue: Any?) : () -> Unit {
    override fun invoke() {
        continuation.resume(returnValue)
    }
}
