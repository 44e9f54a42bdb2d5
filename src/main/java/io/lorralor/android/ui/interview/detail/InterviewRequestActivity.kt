package io.lorralor.android.ui.interview.detail

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityInterviewRequestBinding
import io.lorralor.android.model.User
import io.lorralor.android.ui.interview.consent.InterviewConsentActivity
import io.lorralor.android.ui.interview.disturb.DoNotDisturbActivity
import io.lorralor.android.ui.interview.rating.RatingActivity
import io.lorralor.android.ui.interview.schcedule.InterviewRequestRescheduleActivity
import io.lorralor.android.ui.interview.schcedule.ScheduleSelectionActivity
import io.lorralor.android.ui.interview.video.MTKVideoInterviewActivity
import io.lorralor.android.ui.main.chat.room.ChatActivity
import io.lorralor.android.ui.main.home.banner.HowToInterviewBannerActivity
import io.lorralor.android.ui.project.detail.ProjectDetailActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.Util
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sharedmodule.KmmInterviewParser
import io.lorralor.sharedmodule.enum_.KmmInterviewStatus
import io.lorralor.sharedmodule.manager.KmmBYOUManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmParseDate
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.showSnackBar
import java.util.Date
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

/**
 * One interview request (or the invitation it comes from): its project, moderator, time and
 * compensation, and the actions its status allows (KmmInterviewParser): select a schedule, accept,
 * decline, reschedule, join, rate; chat with the moderator. The presenter does the cloud work.
 */
class InterviewRequestActivity : BaseActivity(), InterviewRequestContract.View {

    private lateinit var binding: ActivityInterviewRequestBinding
    private val presenter = InterviewRequestPresenter()
    private val parser = KmmInterviewParser()

    private var requestId: String? = null
    private var inviteSettingId: String? = null
    private var participantId: String? = null
    private var invitedUserId: String? = null

    companion object {
        private const val FOCUS_GROUP = "focus group"

        // What changed here, for the caller's refresh (8799: the request is gone).
        const val RESULT_ACCEPTED = 8793
        const val RESULT_DECLINED = 8795
        const val RESULT_RESCHEDULED = 8796
        const val RESULT_SCHEDULED = 8797
        const val RESULT_RATED = 8798

        fun getIntent(context: Context, requestId: String?, inviteSettingId: String?, invitedUserId: String?, participantId: String?, fromNotification: Boolean): Intent {
            val intent = Intent(context, InterviewRequestActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("EXTRA_REQUEST_ID", requestId)
            intent.putExtra("EXTRA_INVITE_SETTING_ID", inviteSettingId)
            intent.putExtra("EXTRA_INVITED_USER_ID", invitedUserId)
            intent.putExtra("EXTRA_PARTICIPANT_ID", participantId)
            intent.putExtra("fromNotification", fromNotification)
            return intent
        }
    }

    private val scheduleSelectionResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A booked slot makes an interview request of the invitation: show that request from now on.
        val bookedId = it.data?.getStringExtra("interviewRequestId")
        if (it.resultCode == Activity.RESULT_OK && bookedId != null) {
            setResult(RESULT_SCHEDULED)
            it.data?.getStringExtra("participantId")?.let { id -> participantId = id }
            requestId = bookedId
            inviteSettingId = null
            presenter.init(this, requestId, null)
        }
    }

    private val rescheduleResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            setResult(RESULT_RESCHEDULED)
            presenter.init(this, requestId, null)
        }
    }

    private val ratingResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            setResult(RESULT_RATED)
            presenter.init(this, requestId, null)
        }
    }

    private val consentResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) accept()
    }

    private val doNotDisturbResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) joinInterview()
    }

    private val videoInterviewResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        presenter.init(this, requestId, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInterviewRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        saveCurrentActivity(this)

        requestId = intent.getStringExtra("EXTRA_REQUEST_ID")
        inviteSettingId = intent.getStringExtra("EXTRA_INVITE_SETTING_ID")
        participantId = intent.getStringExtra("EXTRA_PARTICIPANT_ID")
        // An invitation link names the invited user; its request or invitation is the one shown.
        invitedUserId = intent.getStringExtra("EXTRA_INVITED_USER_ID")
        invitedUserId?.let { invitedUserId ->
            KmmBYOUManager.getCurrentInvitedUser()?.takeIf { it.objectId == invitedUserId }?.let { invitedUser ->
                requestId = requestId ?: invitedUser.interviewRequest?.objectId
                inviteSettingId = inviteSettingId ?: invitedUser.inviteSetting?.objectId
                participantId = participantId ?: invitedUser.participant?.objectId
            }
        }

        initView()
        presenter.init(this, requestId, inviteSettingId)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    private fun initView() {
        setSupportActionBar(binding.navigationBar.toolbar)
        if (intent.getBooleanExtra("fromNotification", false)) binding.navigationBar.setNavigationIcon("close")
        binding.navigationBar.toolbar?.setNavigationOnClickListener { finish() }

        // No pre-call camera check on Android (KmmInterviewParser gives it no entry).
        binding.cameraPreviewContainer.visibility = View.GONE

        binding.swipeRefreshLayout.setOnRefreshListener {
            binding.swipeRefreshLayout.isRefreshing = false
            presenter.init(this, requestId ?: presenter.interviewRequest?.objectId, if (requestId == null) inviteSettingId else null)
        }

        binding.selectScheduleButton.setOnClickListener {
            binding.selectScheduleButton.showLoadingIndicator()
            presenter.loadScheduleSlots(binding.selectScheduleButton)
        }
        binding.acceptButton.setOnClickListener { acceptWithConsent() }
        binding.focusGroupAcceptButton.setOnClickListener { acceptWithConsent() }
        binding.cancelInterviewButton.setOnClickListener { showDeclineReasons() }
        binding.rescheduleButton.setOnClickListener {
            val request = presenter.interviewRequest ?: return@setOnClickListener
            rescheduleResult.launch(Intent(this, InterviewRequestRescheduleActivity::class.java)
                .putExtra("interviewRequestId", request.objectId)
                .putExtra("participantId", presenter.participant?.objectId ?: participantId))
        }
        binding.joinInterviewButton.setOnClickListener { doNotDisturbResult.launch(DoNotDisturbActivity.getIntent(this)) }
        binding.rateButton.setOnClickListener {
            ratingResult.launch(RatingActivity.getIntent(this, presenter.interviewRequest?.objectId, presenter.participant?.objectId ?: participantId))
        }
        binding.sendMessageButton.setOnClickListener { presenter.openChatSession() }
        binding.addToCalendarButton.setOnClickListener { addToCalendar() }
        binding.interviewGuideButton.setOnClickListener { startActivity(HowToInterviewBannerActivity.getIntent(this)) }
        binding.projectDetailButton.setOnClickListener { startProjectDetail() }
        binding.projectCompensationButton.setOnClickListener { startProjectDetail() }
    }

    private fun startProjectDetail() {
        val campaignId = presenter.campaign?.objectId ?: return
        startActivity(ProjectDetailActivity.getIntent(this, "", presenter.participant?.objectId ?: participantId, campaignId))
    }

    private fun isFocusGroup() = presenter.interviewRequest?.interviewType == FOCUS_GROUP

    /** NEXON interviews need the participant's signed consent before they are accepted. */
    private fun acceptWithConsent() {
        val request = presenter.interviewRequest ?: return
        val campaignId = presenter.campaign?.objectId
        val participant = presenter.participant?.objectId
        if (KotlinUtils.isNEXON() && campaignId != null && participant != null && request.consentedParticipants?.contains(participant) != true) {
            consentResult.launch(InterviewConsentActivity.getIntent(this, campaignId, participant, request.objectId!!))
        } else accept()
    }

    private fun accept() {
        setResult(RESULT_ACCEPTED)
        // An invitation link's user joins the project first; the request then carries the new participant.
        if (invitedUserId != null && presenter.participant == null) {
            presenter.acceptInvite(invitedUserId, KotlinUtils.isNEXON())
            return
        }
        if (isFocusGroup()) presenter.updateFocusGroupStatus("confirmed")
        else presenter.updateInterviewRequest(hashMapOf("status" to "confirmed"))
    }

    private fun showDeclineReasons() {
        val keys = KmmInterviewParser.declineReasonKeys
        val titles = KmmInterviewParser.declineReasonLocalizedKeys.map { KmmStrings.get(this, it) }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle(KmmStrings.get(this, "common_text_decline"))
            .setItems(titles) { _, which ->
                setResult(RESULT_DECLINED)
                if (isFocusGroup()) presenter.updateFocusGroupStatus("declined")
                else presenter.updateInterviewRequest(hashMapOf("status" to "customerCancelled", "declineReason" to keys[which]))
            }
            .setNegativeButton(KmmStrings.cancel(this), null)
            .show()
    }

    /** Creates the request's mount points, then opens the video interview. */
    private fun joinInterview() {
        val request = presenter.interviewRequest ?: return
        binding.joinInterviewButton.showLoadingIndicator()
        scope.launch {
            try {
                presenter.createMountpoints()
                runOnUiThread {
                    binding.joinInterviewButton.hideLoadingIndicator()
                    videoInterviewResult.launch(MTKVideoInterviewActivity.getIntent(this@InterviewRequestActivity, request.interviewSession?.objectId ?: "", request.objectId!!))
                }
            } catch (t: Throwable) {
                runOnUiThread {
                    binding.joinInterviewButton.hideLoadingIndicator()
                    showErrorMessage(t.message)
                }
            }
        }
    }

    private fun addToCalendar() {
        val request = presenter.interviewRequest ?: return
        val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, presenter.campaign?.localizedName)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, (request.startTime?.epoch ?: 0L) * 1000)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, (request.endTime?.epoch ?: 0L) * 1000)
        if (intent.resolveActivity(packageManager) != null) startActivity(intent)
    }

    // ---- InterviewRequestContract.View

    override fun showLoadingSpinner() {
        runOnUiThread { Util.showProgressBar(this) }
    }

    override fun hideLoadingSpinner() {
        runOnUiThread { Util.hideProgressBar(this) }
    }

    override fun showErrorMessage(message: String?) {
        runOnUiThread { showSnackBar(message, null, null) }
    }

    override fun startChatActivity(chatSession: KmmChatSession) {
        runOnUiThread {
            startActivity(Intent(this, ChatActivity::class.java).putExtra("chatSessionObjectId", chatSession.objectId))
        }
    }

    override fun startScheduleSelectActivityFromInviteSetting() {
        runOnUiThread {
            scheduleSelectionResult.launch(Intent(this, ScheduleSelectionActivity::class.java)
                .putExtra("participantId", presenter.participant?.objectId ?: participantId)
                .putExtra("inviteSettingId", presenter.inviteSetting?.objectId ?: inviteSettingId))
        }
    }

    override fun refreshView() {
        runOnUiThread { bindRequest() }
        if (isFocusGroup()) checkParticipants()
    }

    /** Names the focus group's moderators and participants under the request. */
    private fun checkParticipants() {
        val id = presenter.interviewRequest?.objectId ?: return
        scope.launch {
            suspendCoroutine<Unit> { continuation ->
                KmmParseCloud.getFocusGroupParticipants(mapOf("interviewRequestId" to id), InterviewRequestPresenterCheckParticipantsLambda(this, continuation, presenter))
            }
            runOnUiThread { bindRequest() }
        }
    }

    private fun dateText(date: KmmParseDate?): String =
        date?.let { Util.getStringForDisplayFromDate(Date(it.epoch * 1000)) } ?: ""

    private fun bindRequest() {
        val request = presenter.interviewRequest
        val setting = presenter.inviteSetting
        val participant = presenter.participant?.objectId ?: participantId
        if (requestId == null) requestId = request?.objectId

        binding.navigationBar.setTitleText(KmmStrings.get(this, "common_text_video_interview"))
        binding.interviewProjectNameLabel.text = presenter.campaign?.localizedName ?: ""
        binding.interviewTypeLabel.text = request?.focusGroupName ?: KmmStrings.get(this,
            if (request?.interviewType == FOCUS_GROUP) "common_msg_participate_focus_group" else "common_msg_participate_1_1_interview")
        binding.moderatorNameLabel.text = KmmCommonUtil.screenNameOf(this, presenter.moderator, KotlinUtils.isNEXON())
        KotlinUtils.setProfileImage(this, presenter.moderator, binding.moderatorProfileImage)
        binding.startTimeLabel.text = dateText(request?.startTime)
        binding.durationLabel.text = request?.let { "${it.interviewDuration} ${KmmStrings.get(this, "common_text_minute_short")}" } ?: ""
        binding.desktopUrl.visibility = if (request?.deviceType == "desktop") View.VISIBLE else View.GONE

        val deadline = request?.acceptDeadline
        val showDeadline = request?.enableAcceptDeadline == true && deadline != null
        binding.acceptDeadlineLabel0.visibility = if (showDeadline) View.VISIBLE else View.GONE
        binding.acceptDeadlineLabel1.visibility = if (showDeadline) View.VISIBLE else View.GONE
        binding.acceptDeadlineLabel1.text = dateText(deadline)

        val participants = presenter.currentParticipants
        binding.currentParticipantsLabel.visibility = if (participants.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.currentParticipantsLabel.text = participants?.joinToString(", ") ?: ""

        val compensation = request?.compensationDetail
        binding.projectCompensationLayout.visibility = if (compensation != null) View.VISIBLE else View.GONE
        compensation?.let {
            binding.currencyLabel.setCurrencyIconType(it.currency, presenter.campaign?.payoutType)
            binding.currencyLabel.setAmountText(it.compensation.toString())
        }

        // The status gives the action line, which buttons show, and the bottom guide.
        val status = if (request == null && setting == null) KmmInterviewStatus.INTERVIEW_UNKNOWN_STATUS
            else parser.parseInterviewStatus(request, participant, User.getCurrentUser()?.objectId ?: "")
        val contents = if (request == null && setting == null) hashMapOf() else parser.contentsForInterviewStatus(request, status)
        binding.actionLabel.text = (contents["actionString"] as? String)?.let { KmmStrings.get(this, it) } ?: ""

        val first = contents["firstAction"] as? Map<*, *>
        val second = contents["secondAction"] as? Map<*, *>
        val titles = listOfNotNull(first?.get("title"), second?.get("title"))
        binding.startsInLabel.text = "${KmmStrings.get(this, "android_text_starts_in")} ${dateText(request?.startTime)}"
        showAction(binding.topActionButtonLayout0, null, first?.get("enabled") == false)
        showAction(binding.topActionButtonLayout1, binding.selectScheduleButton, "common_text_select_schedule" in titles, first)
        showAction(binding.topActionButtonLayout2, binding.rescheduleButton, "common_text_reschedule" in titles, first)
        showAction(binding.topActionButtonLayout3, if (isFocusGroup()) binding.focusGroupAcceptButton else binding.acceptButton, "common_text_accept" in titles, second)
        binding.acceptButton.visibility = if (isFocusGroup()) View.GONE else View.VISIBLE
        binding.focusGroupAcceptButton.visibility = if (isFocusGroup()) View.VISIBLE else View.GONE
        showAction(binding.topActionButtonLayout4, binding.joinInterviewButton, "common_text_join_interview" in titles, first)
        showAction(binding.topActionButtonLayout5, binding.rateButton, "common_text_rate_your_experience" in titles, first)
        binding.cancelInterviewButton.visibility = if (contents["hasRejectAction"] == true && request != null) View.VISIBLE else View.GONE
        val upcoming = request != null && parser.interviewStatusGroup(status) == io.lorralor.sharedmodule.enum_.KmmInterviewStatusType.INTERVIEW_UPCOMING
        binding.addToCalendarButton.visibility = if (upcoming && request?.startTime != null) View.VISIBLE else View.GONE
        binding.sendMessageButton.visibility = if (presenter.moderator != null) View.VISIBLE else View.GONE

        binding.bottomLayoutTitleLabel.text = (contents["bottomTitle"] as? String)?.let { KmmStrings.get(this, it) } ?: ""
        binding.bottomSectionLayout1.visibility = if (contents["bottomFirstAction"] == "common_text_how_to_interview") View.VISIBLE else View.GONE
        binding.bottomSectionLayout2.visibility = if (contents["bottomSecondAction"] != null || contents["bottomFirstAction"] == "common_text_check_project_details") View.VISIBLE else View.GONE
    }

    /** Shows an action's row and colours its button as the status contents say. */
    private fun showAction(row: View, button: MTKRoundCornerLayout?, shown: Boolean, action: Map<*, *>? = null) {
        row.visibility = if (shown) View.VISIBLE else View.GONE
        if (!shown || button == null) return
        (action?.get("bgColor") as? String)?.let { name ->
            val id = resources.getIdentifier("mtk_common_$name", "color", packageName)
            if (id != 0) button.changeBGColorTo(getColor(id))
        }
        button.isEnabled = action?.get("enabled") != false
    }
}
