/*
 * Binds one mobile UX task row: a task count and a fixed action-required status, with every style
 * helper given the active look. A tap asks for the NDA when the participant still needs it, and
 * otherwise reports the test and its position to the adapter's callback.
 */
package io.lorralor.android.ui.project.my.task.adapter.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.lorralor.android.R
import io.lorralor.android.databinding.ItemMyTaskBinding
import io.lorralor.android.ui.project.my.task.adapter.TaskListAdapter
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmMobileUX

/**
 * Row for a task whose data is a KmmMobileUX: the mobile UX test with its number of tasks, always active.
 */
class MobileUxTaskViewHolder(
    private val binding: ItemMyTaskBinding
) : BaseTaskViewHolder(binding.root) {

    companion object {
        fun from(parent: ViewGroup): MobileUxTaskViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return MobileUxTaskViewHolder(ItemMyTaskBinding.inflate(inflater, parent, false))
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
        // Returns before touching any view when the item holds no mobile UX test.
        val mobileUx = task?.data as? KmmMobileUX ?: return

        binding.llTaskInfo.visibility = View.VISIBLE
        binding.ivTaskTypeIcon.setImageResource(R.drawable.mtk_app_ic_survey_white)
        binding.tvTaskType.text = context.getString(R.string.common_text_mobile_ux)
        // A null task list shows as a count of 0, e.g. "0" followed by the tasks string.
        binding.tvTaskInfo.text = "${mobileUx.tasks?.size ?: 0} ${context.getString(R.string.common_text_tasks)}"
        // The second info line and its icon are hidden, as this row has only the count to show.
        binding.tvTaskInfoSub.visibility = View.GONE
        binding.ivSubIcon.visibility = View.GONE

        binding.llStatusContainer.visibility = View.VISIBLE
        binding.tvStatusDescription.text = context.getString(R.string.common_text_action_required)
        binding.ivStatusIcon.setImageResource(R.drawable.mtk_app_ic_baseline_high_priority_24)
        setStatusIconColorFilter(context, false, binding.ivStatusIcon, 111)

        // False is passed as the inactive flag to every helper, so this row never dims.
        setBackgroundDrawable(context, false, binding.llMainContainer)
        setTypeIconColorFilter(context, false, binding.ivTaskTypeIcon, binding.ivDurationIcon, binding.ivSubIcon, binding.divider)
        setTextColors(context, false, binding.tvTaskType, binding.tvTaskInfo, binding.tvTaskInfoSub, binding.tvStatusDescription)

        binding.llMainContainer.setOnClickListener {
            io.lorralor.sdk.common.util.Util.addHaptic(it)
            if (shouldShowNDA(KmmThinkerDataManager.getParticipant(participantId))) ndaCallback()
            else callback(mobileUx, null, position)
        }
    }
}
