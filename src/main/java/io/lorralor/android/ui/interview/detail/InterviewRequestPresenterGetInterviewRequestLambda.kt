/*
 * Handles the interview request fetch by hiding the spinner first. It then either closes the
 * screen on error, or copies the request, its business as moderator, its campaign and the
 * participant into the presenter.
 */
package io.lorralor.android.ui.interview.detail

import android.app.Activity
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope

internal class InterviewRequestPresenterGetInterviewRequestLambda(private val presenter: InterviewRequestPresenter, private val scope: CoroutineScope, private val continuation: Continuation<Unit>): (KmmCampaignParticipant?, KmmInterviewRequest?, Throwable?) -> Unit {

    override fun invoke(participant: KmmCampaignParticipant?, interviewRequest: KmmInterviewRequest?, error: Throwable?) {

        presenter.view.hideLoadingSpinner()

        // The view is cast to Activity, so it must be one; it shows the error, sets result code
        // 8799 and finishes.
        if (error != null) {
            (presenter.view as Activity).showErrorSnackBar(error, true, null)
            (presenter.view as Activity).setResult(8799)
            (presenter.view as Activity).finish()
        }
        else {
            interviewRequest?.let {
                presenter.interviewRequest = it
                presenter.moderator = it.business
                presenter.campaign = it.campaign
            }
            participant?.let { presenter.participant = it }

            // The status refresh is posted to the main thread only after the fields above are
            // assigned; the continuation resumes without waiting for it.
            Util.runOnMainThread(InterviewRequestPresenterInterviewRequestRunnable(presenter))
            continuation.resume(Unit)
        }
    }
}
