/*
 * Lists the calls the presenter makes on the activity. These show progress, errors and campaign
 * text, read the participant id, and start the hover session.
 */
package io.lorralor.android.ui.mobileux.detail

import io.lorralor.sharedmodule.model.KmmCampaign

interface MobileUxDetailContract {
    interface View {
        fun startHoverService(campaign: KmmCampaign, participantId: String, janusTransaction: String, socketUrl: String, roomId: Long, roomPin: String, apiToken: String, stunURI: String?)

        fun setCampaignDescription(campaignName: String?)
        fun showProgressBar()
        fun hideProgressBar()
        fun showErrorPopup(string: String?)

        fun getParticipantId(): String?
    }
}
