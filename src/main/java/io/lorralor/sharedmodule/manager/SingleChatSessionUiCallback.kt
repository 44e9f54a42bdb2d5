/*
 * Reports the session to result with a null error, so it never carries a failure.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmChatSession

internal class SingleChatSessionUiCallback(
    private val result: (KmmChatSession, Throwable?) -> Unit,
    private val session: KmmChatSession
) : () -> Unit {
    override fun invoke() = result(session, null)
}
