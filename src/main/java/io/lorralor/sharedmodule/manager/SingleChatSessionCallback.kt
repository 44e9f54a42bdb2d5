/*
 * First of two stages: invoking it schedules a SingleChatSessionUiCallback through
 * Platform.runOnUiThread, and that callback reports the session.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmChatSession

internal class SingleChatSessionCallback(
    private val result: (KmmChatSession, Throwable?) -> Unit,
    private val session: KmmChatSession
) : () -> Unit {
    override fun invoke() = Platform.runOnUiThread(SingleChatSessionUiCallback(result, session))
}
