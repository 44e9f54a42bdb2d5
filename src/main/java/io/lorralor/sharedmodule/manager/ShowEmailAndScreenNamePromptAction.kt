/*
 * Wraps the email and screen-name prompt as a plain () -> Unit, so callers that are not coroutines
 * can start it.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import kotlinx.coroutines.launch

class ShowEmailAndScreenNamePromptAction constructor(
    private val context: Any,
    private val invitedUser: KmmInvitedUser?,
    private val userName: String?,
    private val isNexon: Boolean
) : () -> Unit {

    override fun invoke() {
        // Launches on KmmBYOUManager.scope, so invoke returns before the prompt finishes.
        KmmBYOUManager.scope.launch {
            KmmBYOUManager.showEmailAndScreenNamePrompt(context, invitedUser, userName, isNexon)
        }
    }
}
