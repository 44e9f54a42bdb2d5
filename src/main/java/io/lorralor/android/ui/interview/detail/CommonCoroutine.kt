package io.lorralor.android.ui.interview.detail

import kotlinx.coroutines.CoroutineScope

/**
 * One step of the interview request presenter: a cloud call run in the presenter's scope, whose
 * callback resumes the continuation the step was made with.
 */
interface CommonCoroutine {
    suspend fun run(scope: CoroutineScope)
}
