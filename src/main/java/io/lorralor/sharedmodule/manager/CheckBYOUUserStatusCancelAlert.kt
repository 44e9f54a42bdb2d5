/*
 * Shows an alert with the given message, a localized cancel label and the given button text. One
 * callback calls validateBYOUBlock, if set, with false, false and null; the other two do nothing.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

class CheckBYOUUserStatusCancelAlert constructor(
    private val context: Any?,
    private val eMessage: String?,
    private val buttonText: String?
) {

    operator fun invoke() {
        KmmUtility.showAlert(
            context,
            null,
            eMessage,
            KmmStrings.cancel(context),
            buttonText,
            null,
            { KmmBYOUManager.validateBYOUBlock?.invoke(false, false, null) },
            {},
            {}
        )
    }
}
