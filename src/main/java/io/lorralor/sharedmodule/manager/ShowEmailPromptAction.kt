/*
 * Forwards its four stored arguments unchanged to KmmBYOUManager.showEmailAndScreenNamePrompt when
 * invoked.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser

internal class ShowEmailPromptAction(
    private val context: Any?,
    private val invitedUser: KmmInvitedUser?,
    private val screenName: String?,
    private val isNexon: Boolean
) {
    /**
     * Suspends, so it needs a coroutine, such as the one LaunchEmailPromptAction starts.
     */
    suspend operator fun invoke() {
        KmmBYOUManager.showEmailAndScreenNamePrompt(context, invitedUser, screenName, isNexon)
    }
}
