/*
 * Declares the contract for the gig detail screen, where View lists what the screen can be told to
 * display, from gig info and task compensation rows to progress, error and application popups,
 * plus the screens it can start.
 */
package io.lorralor.android.ui.gig.detail

import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.KmmSharedTask
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model._CampaignTaskDetail

interface GigDetailContract {

    interface View {

        /**
         * Takes the summed compensation of required and of optional tasks alongside the gig
         * itself.
         */
        fun setGigInfo(campaignGig: KmmCampaignGig, totalRequiredTaskCompensation: Float, totalOptionTaskCompensation: Float)
        fun showOptionalTaskContainer()
        fun addRequiredTaskView(required: _CampaignTaskDetail?)
        /**
         * Overload that adds one summary row from the total required compensation, its currency
         * and payout type, instead of a single task detail.
         */
        fun addRequiredTaskView(totalRequiredTaskCompensation: Float, currency: String, payoutType: String?)
        /**
         * isLast marks whether this optional task is the final one added.
         */
        fun addOptionalTaskView(optional: _CampaignTaskDetail?, optionalTaskCompensation:Float, currency: String, isLast: Boolean, payoutType: String?)

        fun showProgress()
        fun hideProgress()
        fun showErrorMessage(e: Throwable?)
        fun showUnknownErrorPopup()

        fun showRequiredTaskContainer()
        fun showLoadingSpinnerOnApplyButton()
        fun hideLoadingSpinnerOnApplyButton()
        fun setApplyButtonStatus()
        fun showConvertBYOUToThinker()

        fun showPCOnlyMessage()
        fun showNoCoreProfileDonePopup()
        fun showSuccessAsParticipantPopup(campaignName: String)
        fun showAlreadyAppliedMessage()
        fun showSubmittedPopup()
        /**
         * The flag decides whether backing out of the comment screen reports RESULT_OK.
         */
        fun startAdditionalCommentActivity(hasScreenerQuestion: Boolean)

        fun showShareReferralPopup(customCode: String)
        fun startBYOUProcess()

        fun makeBranchAndShare(sharedTask: KmmSharedTask, campaignGig: KmmCampaignGig)
        fun getBranchType(): String
        fun showEstimatedTimePopupAndStartSurvey(estTime: Int, pack: KmmSurveyPack?)
        fun setActivityResultCode(resultCode: Int)
    }

}
