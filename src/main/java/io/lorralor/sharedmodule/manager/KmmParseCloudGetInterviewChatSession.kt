/*
 * Wraps a ready chat session so that invoking it schedules the callback with that session and a
 * null error via Platform.runOnUiThread.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmChatSession

internal class KmmParseCloudGetInterviewChatSession(
    private val result: (KmmChatSession?, Throwable?) -> Unit,
    private val session: KmmChatSession
        ): () -> Unit {
    override fun invoke() { Platform.runOnUiThread { result(session, null) } }
}
