/*
 * Adapts the suspending ShowEmailPromptAction into a plain () -> Unit callback that an alert
 * button can hold.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import kotlinx.coroutines.launch

internal class LaunchEmailPromptAction(
    private val context: Any?,
    private val invitedUser: KmmInvitedUser?,
    private val screenName: String?,
    private val isNexon: Boolean
) : () -> Unit {
    override operator fun invoke() {
        // launch returns at once, so invoke finishes before the prompt runs later on
        // KmmBYOUManager.scope.
        KmmBYOUManager.scope.launch {
            ShowEmailPromptAction(context, invitedUser, screenName, isNexon).invoke()
        }
    }
}
