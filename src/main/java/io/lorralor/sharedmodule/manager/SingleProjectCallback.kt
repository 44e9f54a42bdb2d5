/*
 * When invoked, it schedules a SingleProjectUiCallback through Platform.runOnUiThread, which
 * reports the campaign.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmCampaign

internal class SingleProjectCallback(
    private val result: (KmmCampaign, Throwable?) -> Unit,
    private val campaign: KmmCampaign
) : () -> Unit {
    override fun invoke() = Platform.runOnUiThread(SingleProjectUiCallback(result, campaign))
}
