package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/// Resend verification code to email address<br>
/// - parameter context: Context to show toast<br>
suspend fun requestVerificationCodeAfterExpiry(context: Any?, email: String) {
    val message = KmmStrings.get(context, "common_msg_code_expired_new_email_sent")
    // The toast shows first, so the user sees the expiry notice before the new code request runs.
    KmmUtility.showToast(context, message, 3)
    KmmBYOUManager.requestBYOUVerificationCode(context, email, null)
}
