/*
 * Resumes the suspended survey-section call with the decoded response. sdkCallSurveySection posts
 * it through Platform.runOnUiThread, so resumption happens there.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class KmmSurveyDataManagerSurveySectionResume(private val continuation: Continuation<ParseCloudCallObjectResponse>, private val res: ParseCloudCallObjectResponse) : Function0<Unit> {
    override fun invoke() {
        continuation.resume(res)
    }
}
