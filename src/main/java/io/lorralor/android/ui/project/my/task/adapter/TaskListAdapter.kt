/*
 * Turns a list of project tasks into RecyclerView rows, with one holder class per task model type,
 * and passes each row's clicks back through the constructor's callbacks. addDataAndSubmit works
 * out each task's active flag once, when the list arrives. It uses the participant's completed
 * surveys, survey expiry and interview status lists, and the holders read that flag to choose
 * their look. getItemViewType and onCreateViewHolder share the TYPE_ constants, so a task's model
 * class decides its holder.
 */
package io.lorralor.android.ui.project.my.task.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.databinding.ItemMyProjectEmptyPlaceholderBinding
import io.lorralor.android.ui.project.my.task.adapter.holder.AppTestViewHolder
import io.lorralor.android.ui.project.my.task.adapter.holder.EmptyViewHolder
import io.lorralor.android.ui.project.my.task.adapter.holder.InterviewTaskViewHolder
import io.lorralor.android.ui.project.my.task.adapter.holder.MobileUxTaskViewHolder
import io.lorralor.android.ui.project.my.task.adapter.holder.SlotTaskViewHolder
import io.lorralor.android.ui.project.my.task.adapter.holder.SurveyTaskViewHolder
import io.lorralor.sharedmodule.enum_.KmmInterviewStatusType
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.model.KmmInviteSetting
import io.lorralor.sharedmodule.model.KmmMobileUX
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmSurveyPack

/**
 * My project's task list: one row per task in the order MyProjectPresenter built it, dimmed when the task no longer
 * counts as active (a done or expired survey, a past or expired interview), or one placeholder row when there is none.
 * Callbacks: a task was chosen (data, survey start info, position), a required profile pack was chosen, the NDA is
 * needed first.
 */
class TaskListAdapter(
    private val context: Context,
    private val participantId: String?,
    private val callback: (Any, Map<String, Any>?, Int) -> Unit,
    private val profileCallback: (KmmSurveyPack?) -> Unit,
    private val ndaCallback: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One row's task and its active flag. The flag is computed in addDataAndSubmit, so a change in
     * the participant's data shows only after the list is submitted again.
     */
    class TaskItem(val data: Any?, val isActiveState: Boolean?)

    private var items: List<TaskItem> = listOf()

    /**
     * A null list is treated like an empty one and leaves only the placeholder. Every row is
     * rebound after the swap, since no per-item change is reported.
     */
    fun addDataAndSubmit(tasks: List<KmmParseObject>?) {
        items = tasks?.map { TaskItem(it, isActive(it)) } ?: listOf()
        notifyDataSetChanged()
    }

    private fun isActive(task: KmmParseObject): Boolean {
        // A profile pack is always active. Any other survey is active unless the participant's
        // completed list holds its objectId or it has expired, and a missing participant or list
        // counts as not completed: with surveyCompleted = ["a"], a pack with objectId "a" is
        // inactive. An interview is active only while it is in the upcoming or unrated list, and
        // with no participantId it is inactive.
        return when (task) {
            is KmmSurveyPack -> task.packType == PROFILE ||
                (KmmThinkerDataManager.getParticipant(participantId)?.surveyCompleted?.contains(task.objectId) != true &&
                    !KmmSurveyDataManager.checkSurveyExpired(task))
            is KmmInterviewRequest -> participantId?.let { id ->
                KmmThinkerDataManager.getInterviews(id, KmmInterviewStatusType.INTERVIEW_UPCOMING).any { it.objectId == task.objectId } ||
                    KmmThinkerDataManager.getInterviews(id, KmmInterviewStatusType.INTERVIEW_UNRATED).any { it.objectId == task.objectId }
            } ?: false
            else -> true
        }
    }

    /**
     * Zero tasks give a count of 1, for the placeholder row; three tasks give 3.
     */
    override fun getItemCount(): Int = if (items.isEmpty()) 1 else items.size

    override fun getItemViewType(position: Int): Int {
        if (items.isEmpty()) return TYPE_EMPTY
        // A task of a model class not listed here falls back to the placeholder layout.
        return when (items[position].data) {
            is KmmSurveyPack -> TYPE_SURVEY
            is KmmInterviewRequest -> TYPE_INTERVIEW
            is KmmInviteSetting -> TYPE_SLOT
            is KmmMobileUX -> TYPE_MOBILE_UX
            is KmmAppTestBuildSetting -> TYPE_APP_TEST
            else -> TYPE_EMPTY
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SURVEY -> SurveyTaskViewHolder.from(parent)
            TYPE_INTERVIEW -> InterviewTaskViewHolder.from(parent)
            TYPE_SLOT -> SlotTaskViewHolder.from(parent)
            TYPE_MOBILE_UX -> MobileUxTaskViewHolder.from(parent)
            TYPE_APP_TEST -> AppTestViewHolder.from(parent)
            else -> EmptyViewHolder(ItemMyProjectEmptyPlaceholderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull because the placeholder is bound at position 0 while items is empty, giving a
        // null item.
        val item = items.getOrNull(position)
        when (holder) {
            is SurveyTaskViewHolder -> {
                // A required profile pack goes to the profile callback, a project survey to the task callback.
                if ((item?.data as? KmmSurveyPack)?.packType == PROFILE) {
                    // The three-argument callback shape is kept for the holder, but only the pack
                    // reaches profileCallback; survey info and position are dropped.
                    holder.onBind(context, participantId, item, position, { data, _, _ -> profileCallback(data as? KmmSurveyPack) }, ndaCallback)
                } else {
                    holder.onBind(context, participantId, item, position, callback, ndaCallback)
                }
            }
            is InterviewTaskViewHolder -> holder.onBind(context, participantId, item, position, callback, ndaCallback)
            is SlotTaskViewHolder -> holder.onBind(context, participantId, item, position, callback, ndaCallback)
            is MobileUxTaskViewHolder -> holder.onBind(context, participantId, item, position, callback, ndaCallback)
            is AppTestViewHolder -> holder.onBind(context, item, position, callback)
            is EmptyViewHolder -> holder.onBind(context)
        }
    }

    /**
     * The view type numbers only need to differ from each other and match between getItemViewType
     * and onCreateViewHolder.
     */
    companion object {
        /**
         * Compared with a survey pack's packType to pick out the profile pack, both in isActive
         * and onBindViewHolder.
         */
        private const val PROFILE = "profile"
        private const val TYPE_EMPTY = 0
        private const val TYPE_SURVEY = 1
        private const val TYPE_INTERVIEW = 2
        private const val TYPE_SLOT = 3
        private const val TYPE_MOBILE_UX = 4
        private const val TYPE_APP_TEST = 5
    }
}
