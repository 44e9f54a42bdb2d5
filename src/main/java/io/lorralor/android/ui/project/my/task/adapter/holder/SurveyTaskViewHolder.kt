/*
 * Binds a survey pack into a shared task row, with a title, an estimated duration and a status
 * that depends on activity, completion and start time. onBind stores the callbacks and position,
 * picks one of four statuses, and then applies the state-based background, icon and text colours
 * from BaseTaskViewHolder. A tap checks the NDA first. Otherwise it launches a coroutine on the
 * Default dispatcher that asks KmmSurveyValidationManager whether the survey may be opened, and it
 * calls back only when the answer is to proceed.
 */
package io.lorralor.android.ui.project.my.task.adapter.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.lorralor.android.R
import io.lorralor.android.databinding.ItemMyTaskBinding
import io.lorralor.android.ui.project.my.task.adapter.TaskListAdapter
import io.lorralor.android.ui.project.my.MyProjectPresenter
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.utils.KmmUtility
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SurveyTaskViewHolder(
    private val binding: ItemMyTaskBinding
) : BaseTaskViewHolder(binding.root) {
    /**
     * A holder-owned scope with its own Job, used only by the click handler to run the survey
     * validation off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default + Job())

    companion object {
        fun from(parent: ViewGroup): SurveyTaskViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return SurveyTaskViewHolder(ItemMyTaskBinding.inflate(inflater, parent, false))
        }
    }

    private var cellCallback: ((Any, Map<String, Any>?, Int) -> Unit)? = null
    private var needNDACallback: (() -> Unit)? = null
    /**
     * Readable from outside; it is written only by onBind.
     */
    var currentPosition: Int = 0
        private set
    private var inActiveState: Boolean = false

    @SuppressLint("SetTextI18n")
    fun onBind(
        context: Context,
        participantId: String?,
        task: TaskListAdapter.TaskItem?,
        position: Int,
        callback: (Any, Map<String, Any>?, Int) -> Unit,
        ndaCallback: () -> Unit
    ) {
        // A null task or data that is not a KmmSurveyPack returns early, leaving the row's earlier
        // content and callbacks in place.
        val survey = task?.data as? KmmSurveyPack ?: return
        cellCallback = callback
        needNDACallback = ndaCallback
        currentPosition = position
        // A missing task or a missing isActiveState is treated as active.
        inActiveState = !(task?.isActiveState ?: true)

        val participant = KmmThinkerDataManager.getParticipant(participantId)

        binding.llTaskInfo.visibility = View.VISIBLE
        binding.ivTaskTypeIcon.setImageResource(R.drawable.mtk_app_ic_survey_white)
        // Only the "preSurvey" and "postSurvey" pack types replace the localized title with a
        // fixed label. Any other type keeps its own title.
        var taskType = survey.localizedTitle
        when (survey.packType) {
            "preSurvey" -> taskType = context.getString(R.string.common_text_pre_test_questions)
            "postSurvey" -> taskType = context.getString(R.string.common_text_post_test_questions)
        }
        binding.tvTaskType.text = taskType

        // The duration is the label, a space, estTime and the short minute unit with no space
        // before it. For example, an estTime of 15 gives the label followed by "15" and the unit.
        binding.tvTaskInfo.text = context.getString(R.string.common_text_estimated_duration) + " " + survey.estTime.toString() + context.getString(R.string.common_text_minute_short)

        binding.tvTaskInfoSub.visibility = View.GONE
        binding.ivSubIcon.visibility = View.GONE

        // An inactive survey always gets the check icon and inactive colouring. Only the text
        // differs: completed if the participant's surveyCompleted list contains this objectId,
        // expired otherwise, including when there is no participant.
        if (inActiveState) {
            val isCompleted = participant?.surveyCompleted?.contains(survey.objectId) == true
            if (isCompleted) {
                binding.tvStatusDescription.text = context.getString(R.string.common_text_completed)
            } else {
                binding.tvStatusDescription.text = context.getString(R.string.common_text_expired)
            }
            binding.ivStatusIcon.setImageResource(R.drawable.ic_check)
            setStatusIconColorFilter(context, true, binding.ivStatusIcon, 222)
        } else {
            // A null startAvailable compares now with now, which is false, so such a survey is
            // shown as ready to answer. A start at 10:00 seen at 09:00 takes the countdown branch.
            if ((survey.startAvailable?.epoch ?: Date().time) > Date().time) {
                binding.llStatusContainer.visibility = View.VISIBLE
                binding.ivStatusIcon.setImageResource(R.drawable.mtk_app_ic_time_white)
                binding.tvStatusDescription.text = context.getString(R.string.common_text_remaining) + ": " + Util.getRemainingScreenDate(context, KmmUtility.getDateFromKmmDate(survey.startAvailable) as Date)
                setStatusIconColorFilter(context, false, binding.ivStatusIcon, 222)
            } else {
                binding.llStatusContainer.visibility = View.VISIBLE
                binding.ivStatusIcon.setImageResource(R.drawable.mtk_app_ic_baseline_high_priority_24)
                binding.tvStatusDescription.text = context.getString(R.string.common_msg_answer_survey_now)
                setStatusIconColorFilter(context, false, binding.ivStatusIcon, 111)
            }
        }

        // Unlike the slot row, the background follows inActiveState.
        setBackgroundDrawable(context, inActiveState, binding.llMainContainer)

        this.setTypeIconColorFilter(context, inActiveState, binding.ivTaskTypeIcon, binding.ivDurationIcon, binding.ivSubIcon, binding.divider)
        this.setTextColors(context, inActiveState, binding.tvTaskType, binding.tvTaskInfo, binding.tvTaskInfoSub, binding.tvStatusDescription)

        binding.llMainContainer.setOnClickListener {
            io.lorralor.sdk.common.util.Util.addHaptic(it)
            // The participant is fetched again at tap time and shadows the one from bind time, so
            // the NDA check and the validation use fresh data.
            val participant = KmmThinkerDataManager.getParticipant(participantId)
            if (shouldShowNDA(participant)) {
                needNDACallback?.invoke()
            } else {
                scope.launch {
                    KmmSurveyValidationManager.canProceedToSurvey(
                        context,
                        survey,
                        MyProjectPresenter.unlockedSurveys,
                        participant,
                        KotlinUtils.isNEXON()
                    ) { proceed, startOver, sectionId, error ->
                        if (error != null) return@canProceedToSurvey

                        // A validation that does not allow proceeding also ends without a
                        // callback.
                        if (proceed) {
                            val result = mapOf(
                                "proceed" to proceed,
                                "startOver" to startOver,
                                "sectionId" to sectionId
                            )
                            // Calls the callback passed to this onBind directly, not the stored
                            // field. currentPosition is read when validation finishes, so it
                            // reflects the latest bind of this holder.
                            callback(survey, KmmParseCloud.notNullParams(result), currentPosition)
                        }
                    }
                }
            }
        }
    }

}
