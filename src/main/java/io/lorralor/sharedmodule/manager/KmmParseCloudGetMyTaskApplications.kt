/*
 * Invoking it calls the callback directly with the held task application list and a null error, on
 * the invoking thread rather than through Platform.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmTaskApplication

internal class KmmParseCloudGetMyTaskApplications(
    private val result: (List<KmmTaskApplication>?, Throwable?) -> Unit,
    private val list: List<KmmTaskApplication>
        ): () -> Unit {
    override fun invoke() { result(list, null) }
}
