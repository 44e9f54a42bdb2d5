/*
 * Sends the focus group status change in params to the cloud and applies the reply to the
 * presenter, whose view must be an Activity. Any error is shown as a snackbar. Error code 1007
 * also removes the stored request for the participant and closes the screen with result 8799. On
 * success, the returned request replaces the presenter's and the screen is refreshed. A separate
 * coroutine then syncs the group chat participants for that request and passes any failure to
 * invokeFirebaseErrorCallback.
 */
package io.lorralor.android.ui.interview.detail

import android.app.Activity
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class InterviewRequestUpdater(
    private val params: HashMap<String, Any>,
    private val presenter: InterviewRequestPresenter
) {

    suspend fun CoroutineScope.update() {
        KmmParseCloud.updateFocusGroupStatus(params) { request, error ->
            presenter.view.hideLoadingSpinner()

            if (error != null) {
                (presenter.view as Activity).showErrorSnackBar(error, true, null)
                if(KmmCommonUtil.getErrorCode(error) == 1007) {
                    // Removes the request only when both the request and the participant id are present
                    Util.safeLet(Pair(presenter.interviewRequest, presenter.participant?.objectId)) { interviewRequest, participantId ->
                        KmmThinkerDataManager.removeItem(interviewRequest, participantId)
                    }
                    (presenter.view as Activity).setResult(8799)
                    (presenter.view as Activity).finish()
                }
            } else if (request != null) {
                // The request is stored before the refresh, so getNewStatusAndRefresh and the sync
                // below both read the updated object.
                presenter.interviewRequest = request
                presenter.getNewStatusAndRefresh()

                launch {
                    // The !! throws if the returned request has no objectId.
                    val params = mapOf("interviewRequestId" to presenter.interviewRequest?.objectId!!)

                    KmmParseCloud.syncGroupChatSessionParticipants(params) { chatSession, err ->
                        err?.let {
                            KmmCommonUtil.invokeFirebaseErrorCallback(it)
                        }
                    }
                }
            }
        }
    }
}
