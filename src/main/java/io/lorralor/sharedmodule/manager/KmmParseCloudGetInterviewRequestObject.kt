/*
 * Invoking it sends the held interview request and a null error to the callback through
 * Platform.runOnUiThread; the callback is public, the request private.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmInterviewRequest

internal class KmmParseCloudGetInterviewRequestObject(
    val result: (KmmInterviewRequest?, Throwable?) -> Unit,
    private val request: KmmInterviewRequest
        ): () -> Unit {
    override fun invoke() { Platform.runOnUiThread { result(request, null) } }
}
