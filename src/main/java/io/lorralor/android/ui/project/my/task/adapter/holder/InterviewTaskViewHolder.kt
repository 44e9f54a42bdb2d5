/*
 * Binds one interview task row: its kind, start date and duration, then a status that reads action
 * required while the adapter marks the task active, or expired or completed once it does not. The
 * BaseTaskViewHolder style helpers all get the same inactive flag. A tap either asks for the NDA
 * or reports the interview and its position to the adapter's callback.
 */
package io.lorralor.android.ui.project.my.task.adapter.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.lorralor.android.R
import io.lorralor.android.databinding.ItemMyTaskBinding
import io.lorralor.android.ui.project.my.task.adapter.TaskListAdapter
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.enum_.KmmInterviewStatusType
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.utils.KmmUtility
import java.util.Date

/**
 * Row for a task whose data is a KmmInterviewRequest: the interview kind, its start and duration, and whether it
 * still asks for the participant (upcoming or not yet rated) or is over (past, or expired unattended).
 */
class InterviewTaskViewHolder(
    private val binding: ItemMyTaskBinding
) : BaseTaskViewHolder(binding.root) {

    companion object {
        /**
         * Inflates the item layout without attaching it to the parent, as RecyclerView attaches
         * holder views itself.
         */
        fun from(parent: ViewGroup): InterviewTaskViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return InterviewTaskViewHolder(ItemMyTaskBinding.inflate(inflater, parent, false))
        }
    }

    fun onBind(
        context: Context,
        participantId: String?,
        task: TaskListAdapter.TaskItem?,
        position: Int,
        callback: (Any, Map<String, Any>?, Int) -> Unit,
        ndaCallback: () -> Unit
    ) {
        // With no interview in the item, the method returns before touching any view.
        val interview = task?.data as? KmmInterviewRequest ?: return
        // A missing flag counts as active.
        val inActiveState = !(task.isActiveState ?: true)

        binding.llTaskInfo.visibility = View.VISIBLE
        binding.ivTaskTypeIcon.setImageResource(R.drawable.mtk_app_ic_interview_white)
        // Only the exact type "focus group" gets the focus group label; any other value, null
        // included, reads as a video interview.
        binding.tvTaskType.text = context.getString(if (interview.interviewType == "focus group") R.string.common_text_focus_group else R.string.common_text_video_interview)
        // A start time that does not convert to a Date leaves the date text empty.
        binding.tvTaskInfo.text = (KmmUtility.getDateFromKmmDate(interview.startTime) as? Date)?.let { Util.getScreenDate(context, it) } ?: ""
        binding.tvTaskInfoSub.text = Util.parseTime(context, interview.interviewDuration)
        binding.tvTaskInfoSub.visibility = View.VISIBLE
        binding.ivSubIcon.visibility = View.VISIBLE

        binding.llStatusContainer.visibility = View.VISIBLE
        if (inActiveState) {
            // Expired only when the interview is in the participant's expired list. Without a
            // participantId, or when it is not listed, an inactive interview reads as completed.
            val expired = participantId?.let { id ->
                KmmThinkerDataManager.getInterviews(id, KmmInterviewStatusType.INTERVIEW_EXPIRED).any { it.objectId == interview.objectId }
            } ?: false
            binding.tvStatusDescription.text = context.getString(if (expired) R.string.common_text_expired else R.string.common_text_completed)
            binding.ivStatusIcon.setImageResource(R.drawable.ic_check)
            setStatusIconColorFilter(context, true, binding.ivStatusIcon, 222)
        } else {
            binding.tvStatusDescription.text = context.getString(R.string.common_text_action_required)
            binding.ivStatusIcon.setImageResource(R.drawable.mtk_app_ic_baseline_high_priority_24)
            setStatusIconColorFilter(context, false, binding.ivStatusIcon, 111)
        }

        // The same inactive flag goes to all three style helpers, so the background, icons and
        // texts change together.
        setBackgroundDrawable(context, inActiveState, binding.llMainContainer)
        setTypeIconColorFilter(context, inActiveState, binding.ivTaskTypeIcon, binding.ivDurationIcon, binding.ivSubIcon, binding.divider)
        setTextColors(context, inActiveState, binding.tvTaskType, binding.tvTaskInfo, binding.tvTaskInfoSub, binding.tvStatusDescription)

        // The listener is set anew on each bind, so it carries the interview and position of the
        // latest bind.
        binding.llMainContainer.setOnClickListener {
            io.lorralor.sdk.common.util.Util.addHaptic(it)
            // The NDA is checked on the participant as it is at click time.
            if (shouldShowNDA(KmmThinkerDataManager.getParticipant(participantId))) ndaCallback()
            else callback(interview, null, position)
        }
    }
}
