/*
 * Extends the presenter with a call that sends the given params to the cloud update of the
 * interview request and handles the result in its callback. The callback hides the spinner and
 * shows any error; on success it stores the returned object and refreshes the status.
 */
package io.lorralor.android.ui.interview.detail

import android.app.Activity
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.showErrorSnackBar

internal suspend fun InterviewRequestPresenter.updateInterviewRequestCoroutine(params: HashMap<String, Any?>) {
  KmmParseCloud.updateInterviewRequest(params) { kmmObject, error ->
    view.hideLoadingSpinner()
    if (error != null) {
      (view as Activity).showErrorSnackBar(error, true, null)
      // Only error code 1007 closes the screen; any other error just shows the snackbar and leaves
      // the current request in place.
      if (KmmCommonUtil.getErrorCode(error) == 1007) {
        // Drop the cached request and close the screen with result 8799
        val request = interviewRequest
        val participantId = participant?.objectId
        if (request != null && participantId != null) {
          KmmThinkerDataManager.removeItem(request, participantId)
        }
        (view as Activity).setResult(8799)
        (view as Activity).finish()
      }
    } else if (kmmObject != null) {
      interviewRequest = kmmObject
      getNewStatusAndRefresh()
    }
  }
}
