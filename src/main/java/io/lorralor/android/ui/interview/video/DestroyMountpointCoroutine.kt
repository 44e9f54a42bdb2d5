/*
 * Asks the cloud backend to destroy the mountpoint tied to one interview request id.
 */
package io.lorralor.android.ui.interview.video

import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import kotlinx.coroutines.CoroutineScope

class DestroyMountpointCoroutine(
  private val interviewRequestId: String
) {

  suspend operator fun invoke(scope: CoroutineScope) {
    try {
      KmmParseCloud.destroyMountpointMobile(mapOf(
        "interviewRequestId" to interviewRequestId
      ))
    } catch (e: Throwable) {
      KmmCommonUtil.invokeFirebaseErrorCallback(e)
    }
  }
}
