package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes the cloud call with its decoded result. */
internal class ParseCloudKmmResumeSuccess(private val continuation: Continuation<Any?>, private val result: Any?) : () -> Unit {
    /**
     * A continuation may be resumed only once, so only one of these callbacks may run per call.
     */
    override fun invoke() = continuation.resume(result)
}

/** Resumes the cloud call with the server's error, its JSON (code, error, context) as the message. */
internal class ParseCloudKmmResumeJson(private val continuation: Continuation<Any?>, private val json: String) : () -> Unit {
    /**
     * The raw JSON becomes the exception message; callers must parse it again to read code or
     * error.
     */
    override fun invoke() = continuation.resumeWithException(Exception(json))
}

/** Resumes the cloud call with an error body that could not be read. */
internal class ParseCloudKmmResumeError(private val continuation: Continuation<Any?>, private val e: Throwable) : () -> Unit {
    /**
     * The read failure is passed on as is; the body is not kept.
     */
    override fun invoke() = continuation.resumeWithException(e)
}

/** Resumes the cloud call with a failure before any reply (connection, decoding). */
internal class ParseCloudKmmResumeCatch(private val continuation: Continuation<Any?>, private val e: Throwable) : () -> Unit {
    override fun invoke() = continuation.resumeWithException(e)
}
