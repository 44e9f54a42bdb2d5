/*
 * Runs the apply and share flows for one gig detail screen. init loads the gig from the local
 * cache or the server and renders compensation totals and task rows through the view. onClickApply
 * branches into the BYOU, re-apply or normal path; the normal path goes through the profile and
 * recommendation checks, then the screener or comment screens, whose results return through
 * onFinishScreenerQuestion and onFinishAdditionalApplication and end in createApplication.
 * campaignGig, alreadyApplied, applicationObject and the cached completion ids carry state between
 * these callbacks, so view must be set and init called first. Every coroutine is a child of one
 * Job on Dispatchers.Default, and onDestroy cancels that Job.
 */
package io.lorralor.android.ui.gig.detail

import android.app.Activity
import android.content.Context
import android.content.Intent

import io.lorralor.android.manager.PhoneNumberVerificationManager
import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmBYOUManager
import io.lorralor.sharedmodule.manager.KmmFraudDetector
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmProfileSurveyManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmTaskApplication
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Implements CoroutineScope itself, so every bare launch below becomes a child of job and stops
 * when onDestroy cancels it.
 */
class GigDetailPresenter(val gigId: String): CoroutineScope {
    /**
     * Must be assigned before any other call, and the implementation must also be an Activity,
     * because several methods cast it to Activity or Context.
     */
    lateinit var view: GigDetailContract.View

    private val job = Job()
    /**
     * Launched blocks run on Default threads, not the main thread; only the last step of
     * drawUIWithGig is posted to the main thread here.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default

    /**
     * Assigned by init, either at once from the cache or later in the server callback; reading it
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var campaignGig: KmmCampaignGig

    /**
     * Filled only on init's cached path; the server path leaves it as the empty string, and a null
     * maps to "" when the participant popup shows it.
     */
    var campaignName: String? = ""
    /**
     * Set after a successful createApplication; onFinishAdditionalApplication uses its presence to
     * choose between posting an essay to it and creating a new application.
     */
    var applicationObject: KmmTaskApplication? = null
    var applicationId: String? = null
    var participant: KmmCampaignParticipant? = null
    /**
     * Set only in the BYOU branch of onClickApply and never reset, then passed to the
     * recommendation check.
     */
    var isBYOU = false
        private set
    /**
     * Seeded from the local applied list in init and set after a successful application or BYOU
     * screener; it makes onClickApply show the re-apply popup.
     */
    var alreadyApplied = false
    /**
     * Holds the screener id from an earlier result so that a later survey result can send both ids
     * in one application.
     */
    private var cacheScreenerCompletionId: String? = null
    private var cacheSurveyCompletionId: String? = null

    /**
     * The checks run in priority order: no user, PC-only gig, BYOU branch types, then anonymous
     * login, converted BYOU accounts, re-apply and finally normal application.
     */
    fun onClickApply() {
        if (User.getCurrentUser() == null) {
            (view as Activity).finish()
            return
        } else if (campaignGig.targetDevice == "pc") {
            view.showPCOnlyMessage()
            return
        } else if (view.getBranchType() == "byouPublic" || view.getBranchType() == "applicationInvitation") {
            isBYOU = true

            launch {
                try {
                    // Asks the server even when alreadyApplied is false, so a BYOU application
                    // made elsewhere is added to the local applied list and the button is
                    // refreshed.
                    val didApply = KmmBYOUManager.didIAppliedBYOUGig(campaignGig.objectId)
                    if (didApply) {
                        view.showAlreadyAppliedMessage()
                        KmmThinkerDataManager.addToAppliedGigs(campaignGig.objectId)
                        view.setApplyButtonStatus()
                    } else {
                        view.startBYOUProcess()
                    }
                } catch (e: Exception) {
                    (view as Activity).showErrorSnackBar(e, true, null)
                }

            }
        } else {
            if (User.getCurrentUser()?.isAnonymousUser == true) {
                KotlinUtils.showLoginPrompt(view as Activity)
                return
            }

            if (User.getCurrentUser()?.convertType == "BYOU") {
                view.showConvertBYOUToThinker()
                return
            }
            // The server re-apply must succeed before the normal flow restarts; if it throws, only
            // a snackbar is shown and nothing else runs.
            if (alreadyApplied) {
                val popup = MTKPopup().setTitleText("RE-APPLY")
                        .setBodyText("You are about to reapply the gig. Previous application and screener result will be deleted")
                        .setConfirmButtonText("RE-DO")
                        .setConfirmBlock {
                            launch {
                                try {
                                    KmmParseCloud.reapplyGig(campaignGig.objectId)
                                    processToNormalApplication()
                                } catch (e: Throwable) {
                                    (view as Activity).showErrorSnackBar(e, true, null)
                                }
                            }
                        }
                popup.showWithContext(view as Context)
                return
            } else {
                processToNormalApplication()
            }
        }//NORMAL APPLY
    }

    internal fun processToNormalApplication() {
        // If the required profile is incomplete, only the popup shows and the spinner is hidden;
        // nothing is launched.
        val isCoreProfileDone = KmmProfileSurveyManager.isRequiredProfileDone(campaignGig.campaign, KotlinUtils.isNEXON())
        if (isCoreProfileDone) {
            launch {
                // Only a recommended gig continues. On the isNEXON path the spinner is hidden
                // first, and a failed phone verification simply ends the flow there.
                KmmThinkerDataManager.checkIfGigIsRecommended(view as? Context, campaignGig.objectId, isBYOU) { recommended ->
                    if (recommended) {
                        if (KotlinUtils.isNEXON()) {
                            view.hideLoadingSpinnerOnApplyButton()

                            PhoneNumberVerificationManager.startPhoneNumberVerification(view as Context, false) { verified ->
                                if (verified) {
                                    checkScreenerQuestionAndStart()
                                }
                            }
                        } else {
                            checkScreenerQuestionAndStart()
                        }
                    } else {
                        view.hideLoadingSpinnerOnApplyButton()
                    }
                }
            }
        } else {//core profile not done
            view.showNoCoreProfileDonePopup()
            view.hideLoadingSpinnerOnApplyButton()
        }
    }

    /**
     * Three outcomes: a gig with a survey pack loads the pack, an empty branch type opens the
     * comment screen, and any other branch creates the application directly with no ids.
     */
    fun checkScreenerQuestionAndStart() {
        if (campaignGig.surveyPack != null) {
            launch {
                view.showLoadingSpinnerOnApplyButton()
                try {
                    // The pack is read again inside the coroutine; the !! relies on it still being
                    // set when the block runs.
                    val surveyPackId = campaignGig.surveyPack?.objectId!!
                    val surveyPack = fetchSurveyPack(surveyPackId)
                    view.hideLoadingSpinnerOnApplyButton()
                    // A missing pack or zero questions skips the survey. For example,
                    // questionCount 5 with estTime null opens the popup with an estimate of 1.
                    if ((surveyPack?.questionCount ?: 0) > 0) {
                        val estimatedTime = surveyPack?.estTime ?: 1
                        view.showEstimatedTimePopupAndStartSurvey(estimatedTime, surveyPack)
                    } else {
                        view.startAdditionalCommentActivity(false)
                    }
                } catch (e: Throwable) {
                    view.showErrorMessage(e)
                }
            }
        } else if (view.getBranchType() == "") {
            view.startAdditionalCommentActivity(false)
        } else {
            createApplication()
        }
    }


    /**
     * The spinner is shown first and hidden again at once when the screen returned anything other
     * than RESULT_OK.
     */
    fun onFinishScreenerQuestion(resultCode: Int, data: Intent?) {
        view.showLoadingSpinnerOnApplyButton()
        if (resultCode != Activity.RESULT_OK) {
            view.hideLoadingSpinnerOnApplyButton()
            return
        }
        var submitted = false

        // A survey completion id takes precedence: BYOU branches validate the screener on the
        // server, and the normal path creates the application with that id, the cached screener id
        // and a follow-up comment screen.
        campaignGig.surveyPack?.let {
            val surveyCompletionId = data?.getStringExtra("surveyCompletionId")
            if (!surveyCompletionId.isNullOrEmpty()) {
                if (view.getBranchType() == "byouPublic" || view.getBranchType() == "applicationInvitation") {
                    submitted = true
                    launch {
                        view.hideLoadingSpinnerOnApplyButton()
                        try {
                            KmmBYOUManager.validateBYOUScreener(view as Context, KmmBYOUManager.getCurrentInvitedUser(), campaignGig.recruitType, campaignGig.objectId, campaignGig.surveyPack?.objectId, surveyCompletionId, campaignGig.campaign?.objectId, KotlinUtils.isNEXON())
                            alreadyApplied = true
                            KmmThinkerDataManager.addToAppliedGigs(campaignGig.objectId)
                            view.setApplyButtonStatus()
                        } catch (e: Throwable) {
                            (view as Activity).showErrorSnackBar(e, true, null)
                        }
                    }
                } else {//Normal application process
                    submitted = true
                    cacheSurveyCompletionId = surveyCompletionId
                    createApplication(surveyCompletionId = surveyCompletionId, completedScreenerId = cacheScreenerCompletionId, needToShowAdditionalComment = true)
                }
            }
        }
        if (!submitted) {
            // With no survey id, a screenerCompletionId extra is cached and the comment screen
            // opens; a missing extra yields null, so submitted stays false.
            submitted = data?.getStringExtra("screenerCompletionId")?.let {
                cacheScreenerCompletionId = it
                view.startAdditionalCommentActivity(true)
            } != null
        }

        // Reached when neither id came back, including when data itself is null.
        if (!submitted) {
            view.showUnknownErrorPopup()
        }
    }

    /**
     * Returns early only when the result is not OK and no application exists yet; a cancelled
     * comment screen still continues when an application is already there.
     */
    fun onFinishAdditionalApplication(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK && applicationObject == null) {
            view.hideLoadingSpinnerOnApplyButton()
            return
        }
        // Recorded locally on every path that passes the early return, including the last branch,
        // where the application has not been created yet.
        KmmThinkerDataManager.addToAppliedGigs(campaignGig.objectId)
        view.setApplyButtonStatus()
        val additionalComment = data?.getStringExtra("EXTRA_ADDITIONAL_COMMENT")
        // Cases: essay plus existing application posts the essay, an existing application alone
        // shows the popup, and no application creates one carrying the essay, which may be null.
        if (!additionalComment.isNullOrEmpty() && applicationObject != null) {
            launch {
                try {
                    KmmParseCloud.addEssayToApplication(applicationObject?.objectId, additionalComment, campaignGig.objectId)
                } catch (e: Throwable) {
                    // An essay upload error is only reported; the submitted popup is still shown.
                    KmmCommonUtil.invokeFirebaseErrorCallback(e)
                }
                view.hideProgress()
                view.showSubmittedPopup()
            }
        } else if (applicationObject != null) {//nothing to post
            view.showSubmittedPopup()
        } else {
            view.showLoadingSpinnerOnApplyButton()
            createApplication(essay = additionalComment)
        }
    }

    /**
     * Called after BYOU user validation. It checks the server again, and if the user has not
     * applied yet it requires phone verification with the true flag before the screener step.
     */
    fun finishedBYOUUserValidation() {
        launch {
            try {
                val didApply = KmmBYOUManager.didIAppliedBYOUGig(campaignGig.objectId)
                if (didApply) {
                    view.showAlreadyAppliedMessage()
                    KmmThinkerDataManager.addToAppliedGigs(campaignGig.objectId)
                    view.setApplyButtonStatus()
                } else {
                    PhoneNumberVerificationManager.startPhoneNumberVerification(view as Context, true) { verified ->
                        if (verified) {
                            checkScreenerQuestionAndStart()
                        }
                    }
                }
            } catch (e: Throwable) {
                (view as Activity).showErrorSnackBar(e, true, null)
            }
        }
    }

    /**
     * All ids and the essay are optional and only added to the request map when non-null. The gig
     * id is mandatory. A failure before the call is swallowed here, an error from the call shows
     * the unknown-error popup, and the apply spinner is only hidden inside the result callback.
     */
    private fun createApplication(surveyCompletionId: String? = null, completedScreenerId: String? = null, essay: String? = null, needToShowAdditionalComment: Boolean = false) {
        launch {
            try {
                // Fraud data is optional and is left out of the map when it is null.
                val fraudDetectionInfo = KmmFraudDetector().getFraudDetectionInfo(view)

                val applicationMap = mutableMapOf<String, Any>()
                applicationMap["gigId"] = campaignGig.objectId!!
                applicationMap["enableAutoInvite"] = true
                fraudDetectionInfo?.let { applicationMap["fraudData"] = it }
                completedScreenerId?.let { applicationMap["completedScreenerId"] = it }
                surveyCompletionId?.let { applicationMap["surveyCompletionId"] = it }
                essay?.let { applicationMap["essay"] = it }

                // The spinner is hidden before the result is checked. On success, an
                // invalid-inventory reply stores the participant and returns 12337 as the result
                // code; otherwise RESULT_OK is set.
                KmmParseCloud.createTaskApplication(applicationMap) { taskApplication, hasInvalidInventory, error ->
                    view.hideLoadingSpinnerOnApplyButton()
                    if (error == null) {
                        alreadyApplied = true
                        view.setApplyButtonStatus()
                        applicationObject = taskApplication
                        this@GigDetailPresenter.applicationId = taskApplication?.objectId

                        if (hasInvalidInventory) {
                            participant = taskApplication?.campaignParticipant
                            view.setActivityResultCode(12337)
                            view.showSuccessAsParticipantPopup(campaignName ?: "")
                        } else {
                            view.setActivityResultCode(Activity.RESULT_OK)
                            // From onFinishScreenerQuestion this is true with a survey id, so the
                            // comment screen opens with true; its result then finds
                            // applicationObject set and only posts the essay.
                            if (needToShowAdditionalComment) {
                                view.startAdditionalCommentActivity(surveyCompletionId != null)
                            } else {//no need to answer additional comment
                                view.showSubmittedPopup()
                            }
                        }
                    } else {
                        view.showUnknownErrorPopup()
                    }
                }
            } catch (e: Throwable) {
                // Failures while creating the application are ignored
            }
        }
    }

    /**
     * Bridges the server call into a suspend function: a child coroutine resumes the continuation
     * with the pack, or cancels it with the error so the awaiting caller resumes with an
     * exception.
     */
    private suspend fun fetchSurveyPack(packId: String) =
            suspendCancellableCoroutine<KmmSurveyPack?> { cont ->
                launch {
                    try {
                        val surveyPack = KmmParseCloud.getSurveyPackObject(packId)
                        cont.resume(surveyPack)
                    } catch (e: Throwable) {
                        cont.cancel(e)
                    }
                }
            }

    /**
     * Progress is hidden on every path; a null referral object or code hides it without showing a
     * popup.
     */
    fun onClickShare() {
        launch {
            view.showProgress()
            try {
                val referralObject = KmmParseCloud.getMyReferralCode()

                view.hideProgress()
                referralObject?.customerCode?.let { myPersonalReferralCode ->
                    view.showShareReferralPopup(myPersonalReferralCode)
                }
            } catch (e: Throwable) {
                view.hideProgress()
                (view as Activity).showErrorSnackBar(e, true, null)
            }
        }
    }

    /**
     * Sends the gig id with the short link, then passes the returned share data and the gig to the
     * view to build the share.
     */
    fun onShareGig(shortUrl: String) {
        launch {
            try {
                view.showProgress()

                val shareData = KmmParseCloud.createSharedTask(campaignGig.objectId, shortUrl)
                view.hideProgress()
                view.makeBranchAndShare(shareData, campaignGig)
            } catch (e: Throwable) {
                view.hideProgress()
                (view as Activity).showErrorSnackBar(e, true, null)
            }
        }
    }

    /**
     * alreadyApplied is read from the cache before the gig, so it is set even when the gig must be
     * fetched.
     */
    fun init() {
        alreadyApplied = KmmThinkerDataManager.didIApplied(gigId)
        val gig = KmmThinkerDataManager.getGigWith(gigId)
        // A cache hit draws right away on the calling thread. On a miss, an error finishes the
        // activity, and a null gig with no error draws nothing.
        if (gig != null) {
            campaignGig = gig
            campaignName = campaignGig.campaign?.localizedName
            drawUIWithGig()
        } else {//Gig is not cached in KmmThinkerDataManager, fetch it from the server
            launch {
                KmmParseCloud.getCampaignGigObject(mapOf("gigId" to gigId)) { gigObject, error ->
                    if (error != null) {
                        (view as Activity).finish()
                        return@getCampaignGigObject
                    }
                    gigObject?.let { fetchedGig ->
                        campaignGig = fetchedGig
                        drawUIWithGig()
                    }
                }
            }
        }
    }

    /**
     * Compensation strings have commas removed before toFloat, so "1,500" becomes 1500; any other
     * non-numeric text throws here.
     */
    internal fun drawUIWithGig() {
        //Sum required task compensation and optional task compensation
        var totalRequiredTaskCompensation = 0F
        var totalOptionalTaskCompensation = 0F

        campaignGig.campaign?.compensationDetail?.let { compensationDetail ->
            compensationDetail.required?.compensation?.let {
                totalRequiredTaskCompensation = it.replace(",", "").toFloat()
            }

            // Optional totals add every entry and count a null compensation as 0, so "200" and
            // "1,000" give 1200.
            compensationDetail.optional?.let { optionalTasks ->
                optionalTasks.forEach { compensationDetail ->
                    totalOptionalTaskCompensation += (compensationDetail.compensation?.replace(",", "")?.toFloat() ?: 0F)
                }
            }
        }

        //show required/optionalTask related info
        campaignGig.campaign?.tasks?.let { requiredAndOptionalTasks ->
            requiredAndOptionalTasks.required?.let { requiredTasks ->
                view.showRequiredTaskContainer()
                // One row per required task, then a summary row with the total; the currency must
                // be non-null when required tasks exist.
                requiredTasks.forEach { taskDetail ->
                    view.addRequiredTaskView(taskDetail)
                }

                view.addRequiredTaskView(totalRequiredTaskCompensation, campaignGig.campaign?.compensationDetail?.currency!!, campaignGig.campaign?.payoutType)
            }

            requiredAndOptionalTasks.optional?.let { optionalTasks ->
                view.showOptionalTaskContainer()

                // Each optional task takes the first compensation whose type matches, or 0 if none
                // does; the boolean marks the last row.
                optionalTasks.forEachIndexed { index, taskDetail ->
                    campaignGig.campaign?.compensationDetail?.let { compensationDetail ->
                        val taskCompensation = compensationDetail.optional?.find { it.type == taskDetail.type }?.compensation?.replace(",", "")?.toFloat() ?: 0F
                        view.addOptionalTaskView(taskDetail, taskCompensation, campaignGig.campaign?.compensationDetail?.currency!!, (index == optionalTasks.size - 1), campaignGig.campaign?.payoutType)
                    }
                }
            }
        }

        // Only this final step is posted to the main thread; the task rows above are added on the
        // calling thread.
        Util.runOnMainThread {
            //setting completed on UI
            view.setGigInfo(campaignGig, totalRequiredTaskCompensation, totalOptionalTaskCompensation)
            view.hideProgress()
            view.setApplyButtonStatus()
        }
    }

    /**
     * After this, any later launch on this presenter starts already cancelled.
     */
    fun onDestroy() {
        job.cancel()
    }
}
