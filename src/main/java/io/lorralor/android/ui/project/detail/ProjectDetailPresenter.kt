/*
 * The presenter drives a ProjectDetailContract.View from a Main-dispatcher scope. init loads, in
 * order, the participant (cached, else fetched), the campaign (the participant's own if the id
 * matches, else fetched) and, when needed, the app-test build setting, then fills the view.
 * Callback-based cloud calls are wrapped with suspendCancellableCoroutine so they fit into that
 * sequence. onConfirmJoin replaces participant and participantId with the joined record, which the
 * copy and download handlers read afterwards. onDestroy cancels the scope's job, and both catch
 * blocks rethrow CancellationException so a cancellation never shows the error popup.
 */
package io.lorralor.android.ui.project.detail

import android.content.Context
import io.lorralor.android.manager.MTKBYOUManager
import io.lorralor.android.model.CampaignParticipantStatus
import io.lorralor.android.model.User
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sharedmodule.manager.KmmAppTestManager
import io.lorralor.sharedmodule.manager.KmmBYOUManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.utils.KmmUtility
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Project detail: shows a campaign (name, note, period, compensation, tasks, app test and self-recording links) to a
 * participant, or to an invited user before joining, and joins it on accept (NDA signed after joining when the
 * campaign asks for one). Result codes to MyProjectActivity: 8789 reload, 8790 close.
 */
class ProjectDetailPresenter(
    val view: ProjectDetailContract.View,
    private var participantId: String?,
    private val campaignId: String,
    private val invitedUserId: String?
) {
    /**
     * Uses the Main dispatcher, so every view call after a suspension runs on the UI thread.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    var campaign: KmmCampaign? = null
        private set
    var participant: KmmCampaignParticipant? = null
        private set
    private var buildSetting: KmmAppTestBuildSetting? = null

    fun init() {
        view.showProgress()
        scope.launch {
            try {
                // Without a participantId, participant stays null, which later makes the accept
                // button visible.
                participant = participantId?.let { KmmThinkerDataManager.getParticipant(it) ?: fetchParticipant(it) }
                // The participant's campaign is reused only when its objectId equals campaignId;
                // otherwise the campaign is fetched by id.
                campaign = participant?.campaign?.takeIf { it.objectId == campaignId } ?: fetchCampaign()
                // A null campaign shows the error popup, but the build-setting and app-test steps
                // still run.
                campaign?.let { showCampaign(it) } ?: view.showUnknownErrorPopup()
                if (KmmAppTestManager.shouldFetchAppTestBuildSetting(participant)) {
                    buildSetting = KmmParseCloud.getAppTestBuildSetting(campaignId)
                }
                showAppTest()
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                view.showUnknownErrorPopup()
            }
            // Runs after success and after a handled error. A cancellation skips it because it is
            // rethrown.
            view.hideProgress()
        }
    }

    /**
     * Resumes with whatever the callback passes, so a missing participant yields null rather than
     * an exception.
     */
    private suspend fun fetchParticipant(id: String): KmmCampaignParticipant? = suspendCancellableCoroutine { continuation ->
        KmmParseCloud.getCampaignParticipantObject(id) { participant: KmmCampaignParticipant? -> continuation.resume(participant) }
    }

    /**
     * The callback's second argument is ignored, so a failed lookup yields null and init shows the
     * error popup.
     */
    private suspend fun fetchCampaign(): KmmCampaign? = suspendCancellableCoroutine { continuation ->
        KmmParseCloud.getSingleProject(mapOf("campaignId" to campaignId)) { campaign, _ -> continuation.resume(campaign) }
    }

    private fun showCampaign(campaign: KmmCampaign) {
        view.setCampaignName(campaign.localizedName ?: "")
        view.setCampaignNote(campaign.getLocalizedDescription() ?: "")
        val startDate = KmmUtility.getDateFromKmmDate(campaign.startDate) as? Date
        val endDate = KmmUtility.getDateFromKmmDate(campaign.endDate) as? Date
        if (startDate != null && endDate != null) view.setPeriod(startDate, endDate)

        val currency = campaign.compensationDetail?.currency ?: ""
        val payoutType = campaign.payoutType ?: ""
        view.setCurrencyIcon(currency, payoutType)
        view.setPayoutType(payoutType)
        // A missing or unparsable amount counts as 0f, e.g. a required compensation of "abc" is
        // formatted as zero.
        val required = campaign.compensationDetail?.required?.compensation?.toFloatOrNull() ?: 0f
        view.setTotalCompensation(io.lorralor.android.util.Util.getIncludedDecimalStr(currency, required))
        // Optional amounts are summed as doubles, and unparsable ones are skipped. For example,
        // "5" and "2.5" give 7.5, which also shows the additional amount and the compensation
        // guide.
        val optional = campaign.compensationDetail?.optional?.sumOf { it.compensation?.toDoubleOrNull() ?: 0.0 } ?: 0.0
        if (optional > 0) view.setAdditionalCompensation(" (+ ${io.lorralor.android.util.Util.getIncludedDecimalStr(currency, optional.toFloat())})")
        view.setCompensationGuideVisibility(optional > 0)

        // Required tasks first, then optional ones; each task type's description once, after its rows.
        val tasks = (campaign.tasks?.required ?: listOf()) + (campaign.tasks?.optional ?: listOf())
        tasks.forEach { task -> view.addTaskView(task.type ?: ProjectFeature.OTHER, task) }
        // distinct keeps first-appearance order, so the descriptions follow the order of the
        // combined task list.
        tasks.mapNotNull { it.type }.distinct().forEach { view.addTaskDescription(it) }

        val mobileUx = tasks.firstOrNull { it.type == ProjectFeature.MOBILE_UX }
        view.setMobileUxNoteVisibility(mobileUx != null)
        mobileUx?.text?.let { view.setMobileUxNote(it) }

        // The participant's features, when non-null, take precedence over the campaign's. An empty
        // list hides self-recording.
        val features = participant?.features ?: campaign.additionalFeature ?: listOf()
        view.setSelfRecordingVisibility(features.contains(ProjectFeature.SELF_HAND_RECORDING) || features.contains(ProjectFeature.SELF_SCREEN_RECORDING))
        // Accept is offered to invited users with no participant record and to participants still
        // in ASKED status.
        view.setAcceptButtonVisibility(participant == null || participant?.status == CampaignParticipantStatus.ASKED)
    }

    private fun showAppTest() {
        val setting = buildSetting
        val code = participant?.testUserCode
        // The app-test section needs both a build setting and the participant's test user code.
        if (setting == null || code == null) {
            view.setAppTestVisibility(false)
            return
        }
        view.setAppTest(setting, code)
        view.setAppTestVisibility(true)
        // The test URL row is filled only when the setting has a testURL; a missing pin is passed
        // as an empty string.
        setting.testURL?.let { view.setTestUrl(code, participant?.pin ?: "") }
    }

    fun onClickAccept() {
        view.showMakeSureJoinPopup()
    }

    /**
     * Joins through the invitation (after the invited user is validated) or, for a participant already asked, on the
     * campaign; then the NDA when the campaign needs one, else the screen closes with 8789 so the project reloads.
     */
    fun onConfirmJoin() {
        view.showLoadingSpinnerOnAcceptButton()
        scope.launch {
            try {
                // Only invitations are validated. A failed check clears the spinner and returns
                // without creating a participant.
                if (invitedUserId != null && !MTKBYOUManager.validateBYOUUser(view as Context, null, User.getCurrentUser()?.screenName, KmmBYOUManager.getCurrentInvitedUser(), KotlinUtils.isNEXON())) {
                    view.hideLoadingSpinnerOnAcceptButton()
                    return@launch
                }
                val joined = KmmBYOUManager.createBYOUParticipant(invitedUserId, null, null, campaignId, KotlinUtils.isNEXON())
                // The joined record becomes the state read by onClickAppDownload,
                // onClickCopyUserCode and onClickCopyTestUrl.
                participant = joined
                participantId = joined.objectId
                view.hideLoadingSpinnerOnAcceptButton()
                val campaign = campaign
                if (campaign?.NDAType != null && !KmmThinkerDataManager.hasSignedProjectNDA(campaign, joined)) {
                    // A null objectId throws here, and the catch below turns it into the error
                    // popup.
                    view.startNDAActivity(campaign.NDAType, campaign.NDAUrl ?: "/nda/:projectId/:userId", joined.objectId!!)
                } else {
                    view.finishActivityWithResultCode(8789)
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                view.hideLoadingSpinnerOnAcceptButton()
                view.showUnknownErrorPopup()
            }
        }
    }

    fun onNDAResult(signed: Boolean) {
        // An unsigned NDA closes with 8790 even though joining has already succeeded.
        view.finishActivityWithResultCode(if (signed) 8789 else 8790)
    }

    fun onClickAppDownload() {
        val campaign = campaign ?: return
        val url = buildSetting?.testURL ?: return
        // Campaign, testURL and participantId must all be present; otherwise the tap does nothing.
        view.startAppDownload(campaign, participantId ?: return, url)
    }

    fun onClickCopyUserCode() {
        participant?.testUserCode?.let { view.copyUserCode(it) }
    }

    fun onClickCopyTestUrl() {
        participant?.testUserCode?.let { view.copyTestUrl(it, participant?.pin ?: "") }
    }

    fun onDestroy() {
        // Cancelling the job ends pending suspended loads with CancellationException, which init
        // and onConfirmJoin rethrow.
        scope.coroutineContext[Job]?.cancel()
    }
}
