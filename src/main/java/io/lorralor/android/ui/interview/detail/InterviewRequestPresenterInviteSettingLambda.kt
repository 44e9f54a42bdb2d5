/*
 * Handles the invite setting lookup by hiding the spinner, then storing the setting and its
 * creator as moderator. If an invited participant is present, it and that participant's campaign
 * are stored in the presenter too.
 */
package io.lorralor.android.ui.interview.detail

import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmInviteSetting
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope

class InterviewRequestPresenterInviteSettingLambda(private val presenter: InterviewRequestPresenter, private val scope: CoroutineScope, private val continuation: Continuation<Unit>): (KmmInviteSetting?, Throwable?) -> Unit {

    override fun invoke(inviteSetting: KmmInviteSetting?, error: Throwable?) {

        presenter.view.hideLoadingSpinner()

        if (error != null) {
            KmmCommonUtil.invokeFirebaseErrorCallback(error)
            // Errors are only reported; resuming lets the waiting coroutine continue with the
            // presenter fields unchanged.
            continuation.resume(Unit)
        } else {
            inviteSetting?.let {
                presenter.inviteSetting = it
                presenter.moderator = it.creator
                it.invitedParticipant?.let { participant ->
                    presenter.participant = participant
                    // The campaign is looked up by the objectId of the participant assigned just
                    // above, so this line must follow that assignment.
                    presenter.campaign = KmmThinkerDataManager.getCampaignObject(presenter.participant?.objectId)
                }
            }
            continuation.resume(Unit)
        }
    }
}
