/*
 * Asks for the emailed verification code in a numeric single-input alert, then sends it with the
 * email to validateBYOUVerificationCode.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

class ShowBYOUVerificationCodeInput constructor(
    private val context: Any?,
    private val email: String
) {

    suspend operator fun invoke() {
        val code = KmmUtility.showSingleInputAlert(
            context = context,
            body = KmmStrings.get(context, "common_msg_byou_email_code_sent"),
            placeholder = KmmStrings.get(context, "common_text_enter_code"),
            keyboardType = KmmKeyboardType.NUMBER
        )

        // A null code ends the flow through validateBYOUBlock(false, false, null), and the return
        // skips validation.
        if (code == null) {
            KmmBYOUManager.validateBYOUBlock?.invoke(false, false, null)
            return
        }
        KmmBYOUManager.validateBYOUVerificationCode(context, code, email)
    }
}
