/*
 * Shows the throwable's display message from KmmCommonUtil as a toast, passing 3 as the toast's
 * last argument.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility

class CheckBYOUUserStatusErrorToast constructor(
    private val context: Any?,
    private val e: Throwable
) {

    suspend operator fun invoke() {
        KmmUtility.showToast(context, KmmCommonUtil.getDisplayMessage(e), 3)
    }
}
