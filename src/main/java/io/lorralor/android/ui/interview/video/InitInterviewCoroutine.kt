/*
 * Starts loading an interview: it fetches the request object, whose callback fills the presenter,
 * then fetches the shared screenshot, then refreshes the share badge on the main thread.
 */
package io.lorralor.android.ui.interview.video

import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.coroutines.CoroutineScope

class InitInterviewCoroutine(
  private val requestId: String,
  private val presenter: MTKVideoInterviewPresenter
) {

  suspend operator fun invoke(scope: CoroutineScope) {
    // The result arrives through the callback, not as a return value.
    KmmParseCloud.getInterviewRequestObject(mapOf("objectId" to requestId), InterviewRequestCallback(presenter))
    try {
      KmmParseCloud.getSharedScreenShotForInterview(requestId)
    } catch (e: Exception) {
      // a failed screenshot fetch still updates the share badge
    }
    Util.runOnMainThread(ShareBadgeCallback(presenter))
  }
}
