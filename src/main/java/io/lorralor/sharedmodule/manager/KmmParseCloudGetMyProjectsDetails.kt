/*
 * Carries no data: each invocation sends true and a null error to the callback through
 * Platform.runOnUiThread.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform

internal class KmmParseCloudGetMyProjectsDetails(
    private val result: (Boolean, Throwable?) -> Unit,
): () -> Unit {
    override fun invoke() { Platform.runOnUiThread { result(true, null) } }
}
