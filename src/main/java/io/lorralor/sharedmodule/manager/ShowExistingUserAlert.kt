/*
 * Shows an alert with the caller's message and a confirm label, and passes callbacks that call
 * validateBYOUBlock with (false, false, null) and relaunch the email prompt.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

internal class ShowExistingUserAlert(
    private val context: Any?,
    private val eMessage: String?,
    private val invitedUser: KmmInvitedUser?,
    private val screenName: String?,
    private val isNexon: Boolean
) {
    operator fun invoke() {
        // The callbacks go in this order: ValidateBlockedFalse, a prompt relaunch built from the
        // same arguments, then NoOpAction.
        KmmUtility.showAlert(
            context,
            null,
            eMessage,
            null,
            KmmStrings.confirm(context),
            null,
            ValidateBlockedFalse,
            LaunchEmailPromptAction(context, invitedUser, screenName, isNexon),
            NoOpAction
        )
    }
}
