/*
 * Acts as a no-argument function that, when invoked, hands the stored chat session with a null
 * error to the callback through Platform.runOnUiThread.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmChatSession

internal class KmmParseCloudCreateChatSession(
    private val result: (KmmChatSession?, Throwable?) -> Unit,
    private val session: KmmChatSession
        ): () -> Unit {
    override fun invoke() { Platform.runOnUiThread { result(session, null) } }
}
