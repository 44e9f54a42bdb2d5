/*
 * Runs the single interview request fetch inside a coroutine scope. The result goes to a callback
 * that fills in the presenter and resumes the continuation.
 */
package io.lorralor.android.ui.interview.detail

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class InterviewRequestPresenterGetInterviewRequestCoroutine(private val requestId: Ref.ObjectRef<String>, private val presenter: InterviewRequestPresenter, private val continuation: Continuation<Unit>): CommonCoroutine {

    override suspend fun run(scope: CoroutineScope) = with(scope) {
        // requestId.element must be set before run is called, or the non-null assertion throws.
        KmmParseCloud.getSingleInterviewRequest(mapOf("requestId" to requestId.element!!), InterviewRequestPresenterGetInterviewRequestLambda(presenter,this, continuation))
    }

}
