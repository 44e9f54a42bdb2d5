/*
 * Sends the given parameters to the cloud RTP forward update. Any failure goes to the Firebase
 * error callback and is not propagated to the caller.
 */
package io.lorralor.android.ui.interview.video

import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.KmmCommonUtil

internal class UpdateRtpForwardTask(
        private val params: MutableMap<String, Any>) {

    @Suppress("TooGenericExceptionCaught")
    internal suspend fun run () {

        /** Update RTP forward on parse */

        try {
            KmmParseCloud.updateRTPForward(params)
        } catch (e: Throwable) {
            KmmCommonUtil.invokeFirebaseErrorCallback(e)
        }
    }
}
