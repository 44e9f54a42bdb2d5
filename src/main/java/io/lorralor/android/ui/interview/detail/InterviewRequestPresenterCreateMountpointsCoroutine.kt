/*
 * Lets a coroutine run the mount-point creation cloud call with the given params map. The callback
 * resumes the given continuation on both success and failure.
 */
package io.lorralor.android.ui.interview.detail

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class InterviewRequestPresenterCreateMountpointsCoroutine(private val params: MutableMap<String, String>, private val continuation: Continuation<Unit>): CommonCoroutine {

    override suspend fun run(scope: CoroutineScope) = with(scope) {
        KmmParseCloud.createMountPointMobile(params, InterviewRequestPresenterCreateMountpointsLambda(this, continuation))
    }

}
