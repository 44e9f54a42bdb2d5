/*
 * When invoked, hands the stored chat session list with a null error to the callback via
 * Platform.runOnUiThread; an empty list is still delivered as success.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmChatSession

internal class KmmParseCloudGetMyChatSessions(
    private val result: (List<KmmChatSession>?, Throwable?) -> Unit,
    private val list: List<KmmChatSession>
        ): () -> Unit {
    override fun invoke() { Platform.runOnUiThread { result(list, null) } }
}
