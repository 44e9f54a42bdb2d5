/*
 * When invoked, passes the stored chat session and a null error to the callback through
 * Platform.runOnUiThread; no failure path exists here.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmChatSession

internal class KmmParseCloudGetChatSessionWithObjectId(
    private val result: (KmmChatSession?, Throwable?) -> Unit,
    private val session: KmmChatSession
): () -> Unit {
    override fun invoke() { Platform.runOnUiThread { result(session, null) } }
}
