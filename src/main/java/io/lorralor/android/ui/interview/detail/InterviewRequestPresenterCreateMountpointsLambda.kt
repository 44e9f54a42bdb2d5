/*
 * Turns the mount-point creation callback into a continuation result. An error resumes the
 * continuation by throwing that error at the suspension point; otherwise it resumes normally.
 */
package io.lorralor.android.ui.interview.detail

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope

class InterviewRequestPresenterCreateMountpointsLambda(private val scope: CoroutineScope, private val continuation: Continuation<Unit>): (Throwable?) -> Unit {

    override fun invoke(error: Throwable?) {
        if (error != null) continuation.resumeWithException(error)
        else continuation.resume(Unit)
    }
}
