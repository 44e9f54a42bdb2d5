package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/// Invitation code input <br>
/// - parameter context: Context to show alert <br>
/// - returns: Entered invitation code, or null if the user cancels the process <br>
suspend fun showInviteCodeInputOrCancel(context: Any?): String? {
    // Anything thrown while the prompt is up leads to the cancel check below.
    try {
        val message = KmmStrings.get(context, "common_msg_nexon_enter_the_invitation_code")
        val inputHint = KmmStrings.get(context, "common_text_invitation_code")
        return KmmUtility.showSingleInputAlert(context, body = message, placeholder = inputHint, capitalizationType = KmmAutoCapitalizeType.ALL)
    } catch (e: Throwable) {
        // Cancelling only ends with null if the user confirms it; otherwise the code prompt is
        // shown again.
        if (KmmBYOUManager.confirmUserCancelProcess(context)) {
            return null
        } else {
            return KmmBYOUManager.showInviteCodeInput(context)
        }
    }
}
