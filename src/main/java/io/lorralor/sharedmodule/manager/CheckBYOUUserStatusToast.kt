/*
 * Shows the given message as a toast, passing 3 as the last argument.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

class CheckBYOUUserStatusToast constructor(
    private val context: Any?,
    private val eMessage: String?
) {

    suspend operator fun invoke() {
        KmmUtility.showToast(context, eMessage, 3)
    }
}
