/*
 * Invoking it posts the held campaign gig, paired with a null error, to the callback through
 * Platform.runOnUiThread, so every call reports success.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmCampaignGig

internal class KmmParseCloudGetCampaignGigObject(
    private val result: (KmmCampaignGig?, Throwable?) -> Unit,
    private val gig: KmmCampaignGig
): () -> Unit {
    override fun invoke() { Platform.runOnUiThread { result(gig, null) } }
}
