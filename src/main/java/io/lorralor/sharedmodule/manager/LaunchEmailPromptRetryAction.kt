/*
 * Adapts the suspending ShowEmailPromptRetryAction into a plain () -> Unit callback, which the
 * retry alert passes to KmmUtility.showAlert.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import kotlinx.coroutines.launch

internal class LaunchEmailPromptRetryAction(
    private val context: Any?,
    private val invitedUser: KmmInvitedUser?,
    private val screenName: String?,
    private val isNexon: Boolean
) : () -> Unit {
    override operator fun invoke() {
        // launch returns at once, so invoke finishes before the prompt runs later on
        // KmmBYOUManager.scope.
        KmmBYOUManager.scope.launch {
            ShowEmailPromptRetryAction(context, invitedUser, screenName, isNexon).invoke()
        }
    }
}
