/*
 * Invoking this function object passes the held map of string keys to campaign gig lists, with a
 * null error, to the callback via Platform.runOnUiThread.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmCampaignGig

internal class KmmParseCloudFindGigs(
    private val result: (Map<String, List<KmmCampaignGig>>?, Throwable?) -> Unit,
    private val map: Map<String, List<KmmCampaignGig>>
        ): () -> Unit {
    override fun invoke() { Platform.runOnUiThread { result(map, null) } }
}
