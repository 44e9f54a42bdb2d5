/*
 * Fails a suspended route call with a message taken from messageVal when it is usable, otherwise
 * from the caught throwable.
 */
package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope

internal class RouteCallFailure(private val messageVal: Array<String>?, private val scope: CoroutineScope, private val continuation: Continuation<Any?>, private val e: Throwable) : () -> Unit {
    override fun invoke() {
        // The second entry is used only when it is longer than five characters, and its last three
        // characters are dropped, so "abcdef" gives "abc".
        if (messageVal != null && messageVal.size > 1 && messageVal[1].length > 5) {
                continuation.resumeWithException(
                    Throwable(messageVal[1].dropLast(3))
                )
        } else {
                // A null message becomes "Unknown Error".
                val errorMessage = e.message
                continuation.resumeWithException(
                    Throwable(
                        errorMessage
                            ?: "Unknown Error"
                    )
                )
        }
    }
}
