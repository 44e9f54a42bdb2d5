/*
 * Toasts the error's display message, then calls validateBYOUBlock, if set, with false, false and
 * null.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility

class RequestBYOUVerificationCodeFailure constructor(
    private val context: Any?,
    private val e: Throwable
) {

    suspend operator fun invoke() {
        KmmUtility.showToast(context, KmmCommonUtil.getDisplayMessage(e), 3)
        KmmBYOUManager.validateBYOUBlock?.invoke(false, false, null)
    }
}
