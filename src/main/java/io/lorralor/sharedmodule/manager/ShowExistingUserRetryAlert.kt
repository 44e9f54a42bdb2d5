/*
 * Shows an alert with the text stored under common_msg_existing_biz_email_try_again, and passes
 * callbacks that call validateBYOUBlock and relaunch the email prompt through the retry classes.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

internal class ShowExistingUserRetryAlert(
    private val context: Any?,
    private val invitedUser: KmmInvitedUser?,
    private val screenName: String?,
    private val isNexon: Boolean
) {
    operator fun invoke() {
        // Unlike ShowExistingUserAlert, the message comes from a fixed key and not from the
        // caller, and the retry variant of each callback is passed.
        KmmUtility.showAlert(
            context,
            null,
            KmmStrings.get(context, "common_msg_existing_biz_email_try_again"),
            null,
            KmmStrings.confirm(context),
            null,
            ValidateBlockedFalseAfterRetry,
            LaunchEmailPromptRetryAction(context, invitedUser, screenName, isNexon),
            NoOpRetryAction
        )
    }
}
