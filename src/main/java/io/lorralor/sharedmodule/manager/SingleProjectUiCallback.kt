/*
 * Reports the campaign to result with a null error, so it only ever signals success.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaign

internal class SingleProjectUiCallback(
    private val result: (KmmCampaign, Throwable?) -> Unit,
    private val campaign: KmmCampaign
) : () -> Unit {
    override fun invoke() = result(campaign, null)
}
