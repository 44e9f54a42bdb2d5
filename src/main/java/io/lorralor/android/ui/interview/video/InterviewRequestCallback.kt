/*
 * Handles the interview-request lookup. On error it shows a toast and closes the view with
 * RESULT_OK. On success it copies the request, session, campaign and business onto the presenter,
 * then requests camera room info.
 */
package io.lorralor.android.ui.interview.video

import android.content.Context
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.utils.KmmCommonUtil

class InterviewRequestCallback(
  private val presenter: MTKVideoInterviewPresenter
) : (KmmInterviewRequest?, Throwable?) -> Unit {

  override fun invoke(interviewRequestObject: KmmInterviewRequest?, e: Throwable?) {

    if (e != null) {
      // The cast requires the presenter's view to be a Context.
      Util.showToastMessage(presenter.view as Context, KmmCommonUtil.getDisplayMessage(e), true)
      presenter.view.finishActivityWithResultCode(android.app.Activity.RESULT_OK)
    } else if (interviewRequestObject != null) {
      presenter.interviewRequest = interviewRequestObject
      presenter.interviewSession = interviewRequestObject.interviewSession
      presenter.interviewSessionId = presenter.interviewSession?.objectId
      presenter.campaign = interviewRequestObject.campaign
      presenter.business = interviewRequestObject.business
      // Needs presenter.interviewRequestId to be set already, since the !! throws if it is null.
      presenter.getScaledJanusRoomInfo("interview", presenter.interviewRequestId!!, "camera", "US")
    }
  }
}
