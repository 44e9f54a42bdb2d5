/*
 * Lets the user pick an upcoming interview slot from an invite setting and confirm a reservation
 * through cloud calls, returning the resulting ids to the caller. onCreate loads the participant,
 * campaign and invite setting from intent extras, groups future slots by day, and feeds them to
 * the list adapter. Tapping a slot rebuilds that grouping with the new selection flag. The reserve
 * button either detours through an NDA screen, whose result comes back through one of two
 * registered launchers, or goes straight to reserve(), which asks for confirmation before calling
 * the cloud.
 */
package io.lorralor.android.ui.interview.schcedule

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityScheduleSelectionBinding
import io.lorralor.android.ui.nda.NDAActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInviteSetting
import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.model._ScheduleSlot
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.showErrorSnackBar
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ScheduleSelectionActivity : BaseActivity(), CoroutineScope {

    lateinit var binding: ActivityScheduleSelectionBinding
    private var adapter: ScheduleSelectionListAdapter? = null
    private var campaignParticipant: KmmCampaignParticipant? = null
    private var campaign: KmmCampaign? = null
    private var inviteSetting: KmmInviteSetting? = null
    private var invitedUser: KmmInvitedUser? = null
    /**
     * Day label to the slots on that day; mutableMapOf keeps insertion order, so days appear in
     * the order their first slot occurs in inviteSetting.slots.
     */
    private var slotMap: MutableMap<String, List<_ScheduleSlot>>? = null
    /**
     * Null until a row is tapped; reserve() reads its from, to and interviewDuration.
     */
    var selectedSlot: _ScheduleSlot? = null

    // A fresh job is created on every access.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScheduleSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        saveCurrentActivity(this)

        // The participant must load before the invite setting lookup below, which searches that
        // participant's detail items; without a participantId extra the lookup searches an empty
        // list and inviteSetting stays null.
        intent.getStringExtra("participantId")?.let { participantId ->
            campaignParticipant = KmmThinkerDataManager.getParticipant(participantId)
            campaign = KmmThinkerDataManager.getCampaignObject(campaignParticipant?.objectId)
        }
        intent.getStringExtra("inviteSettingId")?.let { inviteSettingId ->
            val list = campaignParticipant?.objectId?.let { participantId ->
                KmmThinkerDataManager.getParticipantDetail(participantId)?.getItems<KmmInviteSetting>()
            } ?: listOf()
            inviteSetting = list.find { it.objectId == inviteSettingId }
        }
        binding.projectDetailRecyclerView.layoutManager = LinearLayoutManager(this)
        // Must run before addHeaderAndSubmit so the first submit has the grouped slots.
        setupSlotMap()
        // On a tap the map is rebuilt so isSelected is recomputed on every slot against the new
        // choice, then the whole list redraws and the reserve button appears.
        adapter = ScheduleSelectionListAdapter(this) {
            selectedSlot = it
            setupSlotMap()
            adapter?.notifyDataSetChanged()
            binding.reservation.visibility = View.VISIBLE
        }
        binding.projectDetailRecyclerView.adapter = adapter
        adapter?.addHeaderAndSubmit(slotMap)
        // With isNEXON, only an explicit nexonConsented of false opens the NDA; null counts as
        // consented. Otherwise a null campaign makes the tap do nothing, a blank NDAType reserves
        // directly, and a missing signature opens the NDA first.
        binding.reservation.setOnClickListener {
            Util.addHaptic(it)
            if (KotlinUtils.isNEXON()) {
                if (inviteSetting?.nexonConsented == false) {
                    startNDAActivity(32235)
                } else {
                    reserve()
                }
            } else {
                campaign?.let {
                    if (it.NDAType.isNullOrBlank()) {
                        reserve()
                    } else {
                        if (campaignParticipant?.signature == null) { startNDAActivity(32234) } else { reserve() }
                    }
                }
            }
        }
    }

    /**
     * Rebuilt from scratch on every call, so slots that have since passed drop out.
     */
    private fun setupSlotMap() {
        val now = Date()
        slotMap = mutableMapOf()
        inviteSetting?.slots?.forEach {
            // Converts now from milliseconds to seconds before comparing, so from.epoch is
            // compared in seconds; a slot with no from counts as 0 and is always skipped. Example:
            // with now at 2000 s, a slot from 1500 is dropped and one from 2600 is kept.
            if ((it.from?.epoch ?: 0L) > now.time/1000) {
                // Copies the day's list, appends, and writes it back, so each slot replaces that
                // day's entry with a longer list.
                val slotList = slotMap?.get(it.localizedDateString)?.toMutableList() ?: mutableListOf()
                // Equal epochs mark a slot selected; with no selection every slot is unselected.
                it.isSelected = it.from?.epoch == selectedSlot?.from?.epoch
                if (it.isSelected) println("selected slot: ${it.from?.epoch}")
                slotList.add(it)
                // Every kept slot needs a localizedDateString, or this throws.
                slotMap?.set(it.localizedDateString!!, slotList)
            }
        }

    }

    /**
     * Each of the two confirm types goes to its own launcher so the result handler knows what to
     * reload; any other value builds the intent but launches nothing.
     */
    private fun startNDAActivity(confirmType: Int) {
        val intent = NDAActivity.getIntent(this, campaign?.objectId, campaign?.NDAType, campaign?.NDAUrl, campaignParticipant?.objectId, null, inviteSetting?.objectId, confirmType)
        when (confirmType) {
            32234 ->{
               projectNDAActivityResult.launch(intent)
            }
            32235 ->{
                interviewNDAActivityResult.launch(intent)
            }
        }
    }

    /**
     * On OK the participant is reloaded by the id the NDA screen returns, then reservation
     * continues; any other result leaves the screen as it was.
     */
    private val projectNDAActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            result.data?.getStringExtra("participantId")?.let { participantId ->
                campaignParticipant = KmmThinkerDataManager.getParticipant(participantId)
            }
            reserve()
        }
    }

    /**
     * On OK the invite setting is looked up again by the returned id, using the participant
     * already held, before reserving.
     */
    private val interviewNDAActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.getStringExtra("inviteSettingId")?.let { inviteSettingId ->
                val list = campaignParticipant?.objectId?.let { participantId ->
                    KmmThinkerDataManager.getParticipantDetail(participantId)?.getItems<KmmInviteSetting>()
                } ?: listOf()

                inviteSetting = list.find { it.objectId == inviteSettingId }
            }
            reserve()
        }
    }

    private fun reserve() {
        // The pattern passes through getDateFormat first, and its result is what formats the slot
        // start.
        val dateFormat: Format = SimpleDateFormat(io.lorralor.android.util.Util.getDateFormat("EEE, MMM dd hh:mm aa"))
        val dateString = dateFormat.format(KmmUtility.getDateFromKmmDate(selectedSlot?.from))
        // Example: an interviewDuration of 30 gives "30" followed by a space and the minute label;
        // with no selection it reads "null".
        val durationString = "${selectedSlot?.interviewDuration} ${getString(R.string.common_text_minute)}"
        val message = String.format(getString(R.string.android_interview_confirmation_msg_at_for_type), dateString, durationString)

        MTKPopup().apply {
            setTitleText(this@ScheduleSelectionActivity.getString(R.string.common_text_confirmation))
            setBodyText(message)
            setConfirmBlock {
                // Everything below runs only after the user confirms in the popup.
                binding.reservation.showLoadingSpinner()
                // Without a loaded participant, the one attached to the invite setting is used.
                if (campaignParticipant == null) {
                    campaignParticipant = inviteSetting?.invitedParticipant
                }
                // The invite setting id, the participant id and both ISO times must all be
                // present, since each !! throws when its value is null.
                campaignParticipant?.let { participant ->
                    val params = mapOf(
                        "scheduleInviteId" to inviteSetting?.objectId!!,
                        "participantId" to participant.objectId!!,
                        "acceptedStartTimeISO" to selectedSlot?.from?.iso!!,
                        "acceptedEndTimeISO" to selectedSlot?.to?.iso!!
                    )
                    // Runs on Dispatchers.Default through the activity's coroutineContext.
                    launch {
                        KmmParseCloud.updateScheduleInvite(params) { interviewRequest, e ->
                            binding.reservation.hideLoadingSpinner()
                            // An error shows a snackbar and keeps the screen open. A success
                            // returns the new interview request id to the caller. If neither is
                            // set, the spinner is only hidden.
                            if (e != null) {
                                this@ScheduleSelectionActivity.showErrorSnackBar(e, true, null)
                            } else if (interviewRequest != null){
                                val bundle = Intent()
                                bundle.putExtra("interviewRequestId", interviewRequest.objectId)
                                setResult(RESULT_OK, bundle)
                                finish()
                            }
                        }
                    }
                } ?: run {
                    invitedUser?.let {
                        launch {
                            val slot = mapOf(
                                "slot" to mapOf(
                                    "from" to selectedSlot?.from?.iso,
                                    "to" to selectedSlot?.to?.iso
                                ),
                                "invitedUserId" to it.objectId!!
                            )
                            // A success returns whichever of the participant and interview ids
                            // came back, then closes. An error shows a snackbar instead.
                            KmmParseCloud.acceptSlotInvitation(slot) { participant, interview, e ->
                                if (e == null) {
                                    val bundle = Intent()
                                    participant?.let {
                                        bundle.putExtra("participantId", it.objectId)
                                    }
                                    interview?.let {
                                        bundle.putExtra("interviewRequestId", it.objectId)
                                    }
                                    setResult(RESULT_OK, bundle)
                                    finish()
                                } else {
                                    this@ScheduleSelectionActivity.showErrorSnackBar(e, true, null)
                                }
                            }
                        }
                    }
                }
            }
        }
            .addCancelButtonText(null)
            .show(supportFragmentManager, "")
    }
}
