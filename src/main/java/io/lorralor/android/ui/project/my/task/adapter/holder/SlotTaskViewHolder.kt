/*
 * Binds an invite setting into a shared task row as a video interview task that always asks the
 * participant to pick a schedule. onBind stores the callbacks, position and activity flag in
 * fields, fills the views, then applies the state-dependent icon and text colours from
 * BaseTaskViewHolder. A tap re-reads the participant and goes either to the NDA callback or to the
 * cell callback with the slot.
 */
package io.lorralor.android.ui.project.my.task.adapter.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import io.lorralor.android.R
import io.lorralor.android.databinding.ItemMyTaskBinding
import io.lorralor.android.ui.project.my.task.adapter.TaskListAdapter
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmInviteSetting

class SlotTaskViewHolder(
    private val binding: ItemMyTaskBinding
) : BaseTaskViewHolder(binding.root) {

    companion object {
        fun from(parent: ViewGroup): SlotTaskViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return SlotTaskViewHolder(ItemMyTaskBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * Set on each onBind and read only inside the click listener.
     */
    private var cellCallback: ((Any, Map<String, Any>?, Int) -> Unit)? = null
    private var needNDACallback: (() -> Unit)? = null
    private var currentPosition: Int = 0
    private var inActiveState: Boolean = false

    fun onBind(
        context: Context,
        participantId: String?,
        task: TaskListAdapter.TaskItem?,
        position: Int,
        callback: (Any, Map<String, Any>?, Int) -> Unit,
        ndaCallback: () -> Unit
    ) {
        // A null task or data of another type returns before anything is assigned, so a recycled
        // row keeps its previous views and callbacks.
        val slot = task?.data as? KmmInviteSetting ?: return
        cellCallback = callback
        needNDACallback = ndaCallback
        currentPosition = position
        // A null task or a null isActiveState counts as active. For example, isActiveState false
        // gives inActiveState true and the greyed colours below.
        inActiveState = !(task?.isActiveState ?: true)

        binding.llTaskInfo.visibility = View.VISIBLE

        if (slot.deviceType == "desktop") {
            binding.ivTaskTypeIcon.setImageResource(R.drawable.mtk_app_ic_pc_view_plus_white)
        } else {
            binding.ivTaskTypeIcon.setImageResource(R.drawable.mtk_app_ic_interview_white)
        }
        binding.ivTaskTypeIcon.setImageResource(R.drawable.mtk_app_ic_interview_white)

        // Task type
        binding.tvTaskType.text = context.getString(R.string.common_text_video_interview)

        // Task info
        binding.tvTaskInfo.text = Util.parseTime(context, slot.information?.interviewDuration ?: 0)

        // Task sub info
        binding.tvTaskInfoSub.text = context.getString(R.string.common_msg_need_to_select_schedule)
        binding.tvTaskInfoSub.visibility = View.VISIBLE
        binding.ivSubIcon.visibility = View.VISIBLE

        // The background is fixed here and does not follow inActiveState.
        binding.llMainContainer.background =
            AppCompatResources.getDrawable(context, R.drawable.task_cell_bg_base_gray5_8)

        binding.ivStatusIcon.setImageResource(R.drawable.mtk_app_ic_baseline_high_priority_24)
        this.setStatusIconColorFilter(context, inActiveState, binding.ivStatusIcon, 111)
        binding.tvStatusDescription.text = context.getString(R.string.common_text_action_required)

        binding.llMainContainer.setOnClickListener {
            io.lorralor.sdk.common.util.Util.addHaptic(it)
            // The participant is looked up at tap time, so the NDA check sees the current
            // participant data and not the data from bind time.
            val participant = KmmThinkerDataManager.getParticipant(participantId)
            if (shouldShowNDA(participant)) {
                needNDACallback?.invoke()
            } else {
                // No extra parameters are sent, and the position is the one from the most recent
                // onBind on this holder.
                cellCallback?.invoke(slot, null, currentPosition)
            }
        }

        // This runs after every view is filled, so the inactive colouring overrides whatever the
        // earlier calls set.
        this.setTypeIconColorFilter(context, inActiveState, binding.ivTaskTypeIcon, binding.ivDurationIcon, binding.ivSubIcon, binding.divider)
        this.setTextColors(context, inActiveState, binding.tvTaskType, binding.tvTaskInfo, binding.tvTaskInfoSub, binding.tvStatusDescription)
    }

}
