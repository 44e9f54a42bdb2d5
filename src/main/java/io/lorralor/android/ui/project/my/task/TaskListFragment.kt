/*
 * Shows the current participant's project tasks in a swipe-refreshable list and opens the screen
 * each tapped item needs: section surveys, interview or invite requests, mobile UX instructions,
 * app test builds, profile surveys and the NDA. The participant is read once in onCreate and
 * shared by every click handler. The adapter is built in onViewCreated and gets new data only
 * through refreshTasks. Results from the launched screens come back through four activity-result
 * launchers, which ask the host to refresh with or without fetching data, so the fragment must be
 * hosted by MyProjectActivity or those casts throw.
 */
package io.lorralor.android.ui.project.my.task

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.lorralor.android.R
import io.lorralor.android.databinding.FragmentTaskListBinding
import io.lorralor.android.ui.interview.detail.InterviewRequestActivity
import io.lorralor.android.ui.mobileux.instruction.MobileUxInstructionActivity
import io.lorralor.android.ui.nda.NDAActivity
import io.lorralor.android.ui.project.detail.ProjectDetailActivity
import io.lorralor.android.ui.project.my.MyProjectActivity
import io.lorralor.android.ui.project.my.task.adapter.TaskListAdapter
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.manager.KmmProfileSurveyManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.model.KmmInviteSetting
import io.lorralor.sharedmodule.model.KmmMobileUX
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmSurveyPack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TaskListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Runs on the main dispatcher and is used only for the start-over survey reset.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    lateinit var binding: FragmentTaskListBinding
    /**
     * Set by the host through setRefreshCallback and invoked only after a start-over reset returns
     * an updated participant.
     */
    private var refreshCallback : (() -> Unit)? = null
    /**
     * Taken from KmmThinkerDataManager in onCreate and replaced when a survey reset returns a
     * participant; click handlers read it at click time, so they see the latest value.
     */
    var participant: KmmCampaignParticipant? = null
    private var taskListAdapter: TaskListAdapter? = null

    fun setRefreshCallback(callback: () -> Unit) {
        refreshCallback = callback
    }

    /**
     * Passes the list, possibly null, to the adapter; does nothing if called before onViewCreated
     * has created the adapter.
     */
    fun refreshTasks(tasks: List<KmmParseObject>?) {
        taskListAdapter?.addDataAndSubmit(tasks)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tags crash reports with the screen the user was on.
        FirebaseCrashlytics.getInstance().setCustomKey("My project", "Task")

        participant = KmmThinkerDataManager.getMyParticipant()
        // With no stored participant the hosting activity is finished; the safe cast makes this a
        // no-op if the context is not an Activity.
        if (participant == null)
            (context as? Activity)?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentTaskListBinding.inflate(inflater, container, false)

        return binding.root
    }

    private fun showSuspendedMessage() {
        // Casts the context to Activity, so it needs an attached activity host.
        Util.showToastMessage(requireContext() as Activity, resources.getString(R.string.common_msg_suspended_from_project), true)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.srlRefreshTask.setOnRefreshListener(this)

        // The adapter gets three callbacks: one for a task item with its category info, one for a
        // profile survey item and one that opens the NDA screen.
        taskListAdapter = TaskListAdapter(requireContext(),participant?.objectId
            , { any, categoryInfo, _ ->
                if (participant?.status == "suspended") {
                    showSuspendedMessage()
                    return@TaskListAdapter
                }
                if (any is KmmSurveyPack) {
                    // A non-null sectionId in the category info resumes the survey at that
                    // section; for example {"sectionId": "s1"} resumes s1 whatever startOver says.
                    val sectionId = categoryInfo?.get("sectionId") as? String

                    if (sectionId != null) {
                        startSectionSurvey(any, any.packType, sectionId, participant?.objectId)
                    } else {
                        // Only an explicit true starts over; null or false starts the survey
                        // without a reset.
                        val isStartOver = categoryInfo?.get("startOver")  as? Boolean
                        if (isStartOver == true) {
                            scope.launch {
                                // Asks the cloud to reset this participant's completion of the
                                // pack; the survey is then started within the same coroutine.
                                KmmParseCloud.surveyCompletionReset(mapOf(
                                    "participantId" to participant?.objectId,
                                    "packId" to any.objectId
                                ), completion = { value, error ->
                                    if (value != null) {
                                        // When the reset response carries a participant, it
                                        // replaces the cached one and the host is told to refresh.
                                        val returnedParticipant = value.get("participant")

                                        if (returnedParticipant != null) {
                                            participant = returnedParticipant as KmmCampaignParticipant
                                            refreshCallback?.invoke()
                                        }
                                    }
                                })

                                startSectionSurvey(any, any.packType, null, participant?.objectId)
                            }
                        } else {
                            startSectionSurvey(any, any.packType, null, participant?.objectId)
                        }
                    }
                } else if (any is KmmInterviewRequest) {
                    // Interview requests pass their id as the second argument and invite settings
                    // as the third; both return through interviewActivityResult so the host
                    // refreshes afterward.
                    val intent = InterviewRequestActivity.getIntent(requireContext(), any.objectId, null, null, participant?.objectId, false)
                    interviewActivityResult.launch(intent)
                } else if (any is KmmInviteSetting) {
                    val intent = InterviewRequestActivity.getIntent(requireContext(), null, any.objectId, null, participant?.objectId, false)
                    interviewActivityResult.launch(intent)
                } else if (any is KmmMobileUX) {
                    // Mobile UX tasks need a participant, so nothing opens without one.
                    if (participant == null) return@TaskListAdapter
                    startActivity(MobileUxInstructionActivity.getIntent(requireContext(), null, participant?.objectId, any.objectId))
                } else if (any is KmmAppTestBuildSetting) {
                    // The detail screen opens only when the helper returns a pair, using the bid
                    // and context it returned and an empty string for the second argument.
                    Util.checkIfAnotherAppIsInstalled(
                        KmmThinkerDataManager.getCampaignObject(participant?.objectId)?.objectId,
                        context
                    )?.let { (bid, context) ->
                        startActivity(ProjectDetailActivity.getIntent(context, "", participant?.objectId, bid))
                    }
                }
            }
            , { value ->
                if (value == null) return@TaskListAdapter

                // Profile survey items are looked up by object id; a null item, null id or unknown
                // pack makes the tap do nothing.
                KmmProfileSurveyManager.getProfileSurveyPack(value.objectId ?: return@TaskListAdapter)?.let {
                    startSectionSurvey(it, it.packType, null, participant?.objectId)
                }
            }
            , {
                if (participant?.status == "suspended") {
                    showSuspendedMessage()
                    return@TaskListAdapter
                }

                KmmThinkerDataManager.getCampaignObject(participant?.objectId)?.let {
                    // When the campaign has no NDA URL, the path template with projectId and
                    // userId placeholders is passed instead.
                    val intent = NDAActivity.getIntent(context, it.objectId, it.NDAType, it.NDAUrl ?: "/nda/:projectId/:userId", participant?.objectId, null, null, 32234)
                    ndaActivityResult.launch(intent)
                }
            })

        binding.rvTaskList.adapter = taskListAdapter
    }

    override fun onRefresh() {
        // Pull-to-refresh gives haptic feedback and delegates the full refresh to the host
        // activity.
        Util.addHaptic(binding.root)
        (context as MyProjectActivity).onRefresh()
    }

    /**
     * Only an OK result from the NDA screen redraws the list; registered as a property initializer
     * so it exists before the fragment starts, as the result API requires.
     */
    private val ndaActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK)
            (context as MyProjectActivity).onRefreshWithoutDataFetching()
    }

    private val interviewActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Result codes in this list make the host set its own result 21222 and refetch; any other
        // code, cancel included, only redraws.
        if (listOf(6665, 8793, 8795, 8796, 8797, 8798, 8799).contains(it.resultCode)) {
            (context as MyProjectActivity).setResult(21222)
            (context as MyProjectActivity).onRefresh()
        } else
            (context as MyProjectActivity).onRefreshWithoutDataFetching()
    }

    /**
     * Starts the section survey, resuming the given section if its id is not null
     */
    fun startSectionSurvey(surveyPack: KmmSurveyPack?, surveyType: String?, surveySectionIdInProgress: String?, participantId: String?) {
        // The pack itself is stored in KmmSurveyDataManager while the intent carries only its id.
        KmmSurveyDataManager.setSurveyPack(surveyPack)

        val intent = MTKSectionSurveyActivity.getIntent(
            requireContext(),
            surveyType,
            participantId,
            surveyPack?.objectId,
            surveySectionIdInProgress,
            scrollType = surveyPack?.scrollType)

        // Profile surveys return to profileSurveyResult and every other type to
        // normalSurveyResult, which handle results differently.
        if (surveyType == "profile")
            profileSurveyResult.launch(intent)
        else
            normalSurveyResult.launch(intent)
    }

    private val profileSurveyResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A successful profile survey returns its pack id, which is marked complete locally
            // before a redraw without fetching; an OK result with no id does nothing.
            result.data?.getStringExtra("surveyPackId")?.let {
                KmmThinkerDataManager.updateCompletedProfilePack(it)
                (context as MyProjectActivity).onRefreshWithoutDataFetching()
                Util.showToastMessage(requireContext(), resources.getString(R.string.common_text_successfully_completed), true)
            }
        } else
            (context as MyProjectActivity).onRefreshWithoutDataFetching()
    }

    /**
     * OK with a completion id refetches and shows a success toast, OK without one shows an
     * unknown-error popup, cancel leaves the list as it is, and any other code sets the host
     * result 21222 and refetches.
     */
    private val normalSurveyResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                result.data?.getStringExtra("surveyCompletionId")?.let {
                    (context as MyProjectActivity).onRefresh()
                    Util.showToastMessage(requireContext(), resources.getString(R.string.common_text_successfully_completed), true)
                } ?: MTKPopup().setBodyText(requireContext().getString(R.string.common_msg_unknown_error)).showWithContext(requireContext())
            }

            Activity.RESULT_CANCELED -> {

            }

            else -> {
                (context as MyProjectActivity).setResult(21222)
                (context as MyProjectActivity).onRefresh()
            }
        }
    }
}
