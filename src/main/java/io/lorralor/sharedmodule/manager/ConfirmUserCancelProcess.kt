/*
 * Shows a suspending alert asking the user to verify their phone before going on, and returns the
 * alert's answer inverted.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

class ConfirmUserCancelProcess constructor(
    private val context: Any?
) {

    suspend operator fun invoke(): Boolean {
        // The result is true exactly when showAlert returns false.
        return !KmmUtility.showAlert(
            context = context,
            title = KmmStrings.get(context, "common_text_are_you_sure"),
            body = KmmStrings.get(context, "common_msg_phone_verification_needed_to_proceed"),
            confirmBtnText = KmmStrings.get(context, "common_text_verify")
        )
    }
}
