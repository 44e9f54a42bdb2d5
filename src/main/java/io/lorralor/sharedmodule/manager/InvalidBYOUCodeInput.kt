/*
 * Shows the localized invalid-code toast, then reopens BYOU verification-code input for the same
 * email so the user can retry.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

suspend fun showInvalidBYOUCodeInput(context: Any?, email: String) {
    KmmUtility.showToast(context, KmmStrings.get(context, "common_text_invalid_code"), 3)
    KmmBYOUManager.showBYOUVerificationCodeInput(context, email)
}
