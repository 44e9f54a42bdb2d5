/*
 * Forwards its four stored arguments unchanged to KmmBYOUManager.showEmailAndScreenNamePrompt, the
 * same call ShowEmailPromptAction makes.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser

internal class ShowEmailPromptRetryAction(
    private val context: Any?,
    private val invitedUser: KmmInvitedUser?,
    private val screenName: String?,
    private val isNexon: Boolean
) {
    /**
     * Suspends, so it runs inside the coroutine LaunchEmailPromptRetryAction starts.
     */
    suspend operator fun invoke() {
        KmmBYOUManager.showEmailAndScreenNamePrompt(context, invitedUser, screenName, isNexon)
    }
}
