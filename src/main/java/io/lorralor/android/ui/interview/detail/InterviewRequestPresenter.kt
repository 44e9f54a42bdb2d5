package io.lorralor.android.ui.interview.detail

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmBYOUManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.model.KmmInviteSetting
import io.lorralor.sharedmodule.model.KmmUser
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Loads an interview request (or the invite setting it comes from) and runs the screen's actions
 * through the pieces of this package.
 */
class InterviewRequestPresenter: CoroutineScope {
    // The pieces' callbacks arrive after the launching coroutine has ended, so their follow-up
    // calls are launched in this scope.
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    lateinit var view: InterviewRequestContract.View

    var interviewRequest: KmmInterviewRequest? = null
    var inviteSetting: KmmInviteSetting? = null
    var participant: KmmCampaignParticipant? = null
    var moderator: KmmUser? = null
    var campaign: KmmCampaign? = null
    var currentParticipants: List<String>? = null

    fun init(view: InterviewRequestContract.View, requestId: String?, inviteSettingId: String?) {
        this.view = view
        launch {
            view.showLoadingSpinner()
            if (requestId != null) {
                val ref = Ref.ObjectRef<String>().apply { element = requestId }
                suspendCoroutine { continuation -> launch { InterviewRequestPresenterGetInterviewRequestCoroutine(ref, this@InterviewRequestPresenter, continuation).run(this) } }
            } else if (inviteSettingId != null) {
                val ref = Ref.ObjectRef<String>().apply { element = inviteSettingId }
                suspendCoroutine { continuation -> launch { InterviewRequestPresenterGetInviteSettingCoroutine(ref, this@InterviewRequestPresenter, continuation).run(this) } }
                getNewStatusAndRefresh()
            } else {
                view.hideLoadingSpinner()
            }
        }
    }

    fun onDestroy() {
        job.cancel()
    }

    fun getNewStatusAndRefresh() {
        Util.runOnMainThread(InterviewRequestPresenterNewStatusLambda(this))
    }

    /** Sends the request's changed fields (status, chosen time ...) and refreshes with the server's copy. */
    fun updateInterviewRequest(params: HashMap<String, Any?> = HashMap()) {
        val request = interviewRequest ?: return
        params["interviewRequestId"] = request.objectId
        participant?.objectId?.let { params["participantId"] = it }
        view.showLoadingSpinner()
        launch { updateInterviewRequestCoroutine(params) }
    }

    /** Accepts or declines a focus group request; the group chat follows its participants. */
    fun updateFocusGroupStatus(status: String) {
        val request = interviewRequest ?: return
        val params = hashMapOf<String, Any>("interviewRequestId" to request.objectId!!, "status" to status)
        participant?.objectId?.let { params["participantId"] = it }
        view.showLoadingSpinner()
        launch { with(InterviewRequestUpdater(params, this@InterviewRequestPresenter)) { this@InterviewRequestPresenter.update() } }
    }

    /** Opens the chat with the moderator, creating the session when there is none yet. */
    fun openChatSession() {
        val params = mutableMapOf<String, Any>()
        interviewRequest?.objectId?.let { params["interviewRequestId"] = it }
        moderator?.objectId?.let { params["businessId"] = it }
        participant?.objectId?.let { params["participantId"] = it }
        campaign?.objectId?.let { params["campaignId"] = it }
        view.showLoadingSpinner()
        launch { with(ChatSessionOpener(params, this@InterviewRequestPresenter)) { this@InterviewRequestPresenter.open() } }
    }

    /** An invited user joins the request's project; the new participant is then sent with the request. */
    fun acceptInvite(invitedUserId: String?, isNexon: Boolean) {
        val accepted = InterviewRequestPresenterAcceptInviteLambda(this)
        launch {
            try {
                accepted(KmmBYOUManager.createBYOUParticipant(invitedUserId, null, null, campaign?.objectId, isNexon), null)
            } catch (t: Throwable) {
                accepted(null, t)
            }
        }
    }

    fun loadScheduleSlots(button: MTKRoundCornerLayout) {
        val setting = inviteSetting ?: return
        launch { ScheduleSlotsLoader(setting, this@InterviewRequestPresenter, button).load() }
    }

    /** Creates the request's streaming mount points before the interview is joined. */
    suspend fun createMountpoints() {
        val params = mutableMapOf<String, String>()
        interviewRequest?.objectId?.let { params["interviewRequestId"] = it }
        suspendCoroutine { continuation -> launch { InterviewRequestPresenterCreateMountpointsCoroutine(params, continuation).run(this) } }
    }
}
