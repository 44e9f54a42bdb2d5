/*
 * Holds one chat session and, once invoked, reports it to the callback as a success by way of
 * Platform.runOnUiThread, leaving the error null.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmChatSession

internal class KmmParseCloudGetChatSessionWithId(
    private val result: (KmmChatSession?, Throwable?) -> Unit,
    private val session: KmmChatSession
        ): () -> Unit {
    override fun invoke() { Platform.runOnUiThread { result(session, null) } }
}
