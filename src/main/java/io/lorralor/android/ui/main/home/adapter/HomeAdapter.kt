/*
 * Shows campaign participants in a diffing list. addDataAndSubmit wraps each participant in a
 * HomeItem off the main thread, then submits the list on the main thread. Each HomeItem works out
 * its campaign, action label and progress state when it is built, and HomeItemDiffCallBack
 * compares those values to decide which rows to rebind.
 */
package io.lorralor.android.ui.main.home.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.ui.main.home.KmmProjectParser
import io.lorralor.android.ui.main.home.ProjectStatus
import io.lorralor.android.ui.main.home.adapter.holder.ProjectViewHolder
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeAdapter(private val context: Context,
                  private val onClick: (KmmCampaignParticipant) -> Unit)
    : ListAdapter<HomeAdapter.HomeItem, RecyclerView.ViewHolder>(HomeItemDiffCallBack()) {
    /**
     * Building HomeItems runs campaign lookups and status parsing, so this work happens on a
     * background dispatcher instead of the UI thread.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    fun addDataAndSubmit(participants: List<KmmCampaignParticipant>) {
        adapterScope.launch {
            val homeList = participants.map { HomeItem(it) }
            withContext(Dispatchers.Main) {
                submitList(homeList)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ProjectViewHolder.from(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ProjectViewHolder).onBind(context, getItem(position), onClick)
    }

    /**
     * All derived fields are fixed at construction and have private setters, so a HomeItem never
     * changes after it is submitted.
     */
    class HomeItem(val participant: KmmCampaignParticipant) {
        var campaign: KmmCampaign? = null
            private set
        var actionLabelText: String? = null
            private set
        var projectStatusObject: ProjectStatus? = null
            private set
        var progressLabelStatus: Int? = null // 0 : close, 1: progress, 2: upcoming
            private set

        init {
            campaign = KmmThinkerDataManager.getCampaignObject(participant.objectId)
            val status = KmmProjectParser().participantActionStatusFor(participant)
            actionLabelText = status.status
            projectStatusObject = status
            if (campaign != null) {
                // A missing start or end date counts as 0, so a campaign with no end date falls
                // into the closed case once the current time is past 0.
                val startDate: Long = (if (campaign!!.startDate != null) campaign!!.startDate!!.epoch else 0L)
                val endDate: Long = (if (campaign!!.endDate != null) campaign!!.endDate!!.epoch else 0L)
                // Date().time is in milliseconds; dividing by 1000 gives whole seconds to compare
                // against the campaign epoch values.
                val nowDate = Date().time / 1000

                // Set progress label
                progressLabelStatus =
                    if (nowDate > startDate && nowDate < endDate)
                        1
                    else if (nowDate > endDate)
                        0
                    else
                        2
            }
        }
    }

    /**
     * Rows are matched by participant objectId. Their contents count as equal when only the action
     * label and progress state match, so a change to any other field does not rebind the row.
     */
    class HomeItemDiffCallBack : DiffUtil.ItemCallback<HomeItem>() {
        override fun areItemsTheSame(oldItem: HomeItem, newItem: HomeItem) =
            oldItem.participant.objectId == newItem.participant.objectId

        override fun areContentsTheSame(oldItem: HomeItem, newItem: HomeItem) =
            (oldItem.actionLabelText == newItem.actionLabelText)
                    && (oldItem.progressLabelStatus == newItem.progressLabelStatus)
    }
}
