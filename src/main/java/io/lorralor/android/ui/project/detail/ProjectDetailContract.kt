/*
 * Declares the view side of the project detail screen: the calls a caller makes to fill in
 * campaign fields, toggle sections, show or hide progress, and open follow-up screens such as the
 * NDA flow or an app download. The interface has no behaviour of its own, so the order of calls is
 * left to its implementer and caller.
 */
package io.lorralor.android.ui.project.detail

import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model._CampaignTaskDetail

import java.util.Date

interface ProjectDetailContract {

    interface View {

        fun showLoadingSpinnerOnAcceptButton()

        fun hideLoadingSpinnerOnAcceptButton()

        fun showProgress()

        fun hideProgress()

        /**
         * Takes the payout type with the currency so the icon can depend on both.
         */
        fun setCurrencyIcon(currency: String, payoutType: String)

        fun finishActivityWithResultCode(resultCode: Int)

        fun setCampaignName(campaignName: String)

        fun setCampaignNote(campaignNote: String)

        /**
         * Both dates are non-null, so the caller must resolve missing dates before calling.
         */
        fun setPeriod(startDate: Date, endDate: Date)

        fun setCompensationGuideVisibility(visible: Boolean)

        fun setAdditionalCompensation(additional: String)

        fun setTotalCompensation(totalCompensation: String)

        fun setPayoutType(payoutType: String)

        fun setMobileUxNote(compensationNote: String)

        fun setMobileUxNoteVisibility(visible: Boolean)

        fun setAppTest(appTestBuildSetting: KmmAppTestBuildSetting, testUserCode: String)

        fun setAppTestVisibility(visible: Boolean)

        fun setSelfRecordingVisibility(visible: Boolean)

        fun addTaskView(type: String, task: _CampaignTaskDetail)

        fun addTaskDescription(type: String)

        /**
         * participantId is passed on so the NDA screen can act for this participant.
         */
        fun startNDAActivity(ndaType: String, ndaUrl: String, participantId: String)

        fun setAcceptButtonVisibility(visible: Boolean)

        fun showMakeSureJoinPopup()

        /**
         * The whole campaign is passed along with the test URL.
         */
        fun startAppDownload(campaign: KmmCampaign, participantId: String, testUrl: String)

        fun copyUserCode(testUserCode: String)

        fun copyTestUrl(testUserCode: String, pin: String)

        fun showUnknownErrorPopup()

        fun setTestUrl(testUserCode: String, pin: String)
    }
}
