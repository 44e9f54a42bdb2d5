/*
 * Handles the result of an invite-acceptance call. An error goes to the shared error callback. On
 * success the returned participant is stored in the presenter, which then updates the interview
 * request and refreshes its status.
 */
package io.lorralor.android.ui.interview.detail

import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.utils.KmmCommonUtil

class InterviewRequestPresenterAcceptInviteLambda(private val presenter: InterviewRequestPresenter): Function2<KmmCampaignParticipant?, Throwable?, Unit> {

    override fun invoke(participant: KmmCampaignParticipant?, error: Throwable?) {
        if (error != null) {
            KmmCommonUtil.invokeFirebaseErrorCallback(error)
        } else {
            participant?.let {
                presenter.participant = it
                presenter.updateInterviewRequest()
                presenter.getNewStatusAndRefresh()
            }
        }
    }
}
