/*
 * Resumes the suspended survey-section call with an exception. Its message is the server's error
 * text when one was found, else the throwable's own message, else "Unknown Error".
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class KmmSurveyDataManagerSurveySectionFailure(
    private val messageVal: Array<String>?,
    private val continuation: Continuation<ParseCloudCallObjectResponse>,
    private val e: Throwable,
    private val scope: CoroutineScope
) : Function0<Unit> {
    override fun invoke() {
        // Requires a second split piece longer than 5 characters. Dropping its last 3 characters
        // turns Bad input"}} into Bad input.
        messageVal?.takeIf { it.size > 1 && it[1].length > 5 }?.let { it ->
            continuation.resumeWithException(Throwable(it[1].dropLast(3)))
        } ?: e.message?.let { message ->
            continuation.resumeWithException(Throwable(message))
        } ?: continuation.resumeWithException(Throwable("Unknown Error"))
    }
}
