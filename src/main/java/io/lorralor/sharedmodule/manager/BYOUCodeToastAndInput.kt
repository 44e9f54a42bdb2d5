/*
 * Shows a toast with the given message, then suspends while opening BYOU verification-code input
 * for the email.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

suspend fun showBYOUCodeToastAndInput(context: Any?, message: String, email: String) {
    KmmUtility.showToast(context, message, 3)
    KmmBYOUManager.showBYOUVerificationCodeInput(context, email)
}
