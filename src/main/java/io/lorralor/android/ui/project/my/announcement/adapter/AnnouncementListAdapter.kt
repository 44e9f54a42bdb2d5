/*
 * Shows a campaign's announcements in a RecyclerView, with one placeholder row when there are
 * none. addDataAndSubmit builds the list on a background coroutine and hands it to ListAdapter on
 * the main thread. ListAdapter diffs it with AnnouncementDiffUtilCallback, and getItemViewType
 * marks each item as placeholder or announcement by whether objectId is null. onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder casts the holder and delegates to its
 * onBind. The context and participant given at construction go to every announcement row.
 */
package io.lorralor.android.ui.project.my.announcement.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.databinding.ItemAnnouncementBinding
import io.lorralor.android.databinding.ItemMyProjectEmptyPlaceholderBinding
import io.lorralor.android.ui.project.my.announcement.adapter.holder.AnnouncementViewHolder
import io.lorralor.android.ui.project.my.announcement.adapter.holder.EmptyViewHolder
import io.lorralor.sharedmodule.model.KmmCampaignItem
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnnouncementListAdapter(private val context: Context, private val participant: KmmCampaignParticipant) : ListAdapter<KmmCampaignItem, RecyclerView.ViewHolder>(
    AnnouncementDiffUtilCallback()
) {

    /**
     * Coroutines started here run on the default background pool, so building the list stays off
     * the main thread.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    fun addDataAndSubmit(tasks: List<KmmCampaignItem>?) {
        // Each call starts a separate coroutine; ListAdapter keeps only the most recently
        // submitted list when diffs overlap.
        adapterScope.launch {
            // A missing or empty list is shown as a single placeholder item without objectId
            val list = tasks?.takeIf {
                it.isNotEmpty()
            } ?: listOf(KmmCampaignItem())

            // ListAdapter.submitList has to be called on the main thread, so the finished list is
            // handed over there.
            withContext(Dispatchers.Main) {
                submitList(list)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null objectId yields TYPE_EMPTY (11), which covers the placeholder built in
        // addDataAndSubmit; any other item gives TYPE_ANNOUNCEMENT (22).
        return if (getItem(position).objectId == null) TYPE_EMPTY else TYPE_ANNOUNCEMENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_EMPTY) {
            val binding = ItemMyProjectEmptyPlaceholderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            EmptyViewHolder(binding)
        } else {
            val binding = ItemAnnouncementBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            AnnouncementViewHolder(context, binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is worked out again from the item, so the casts below hold only because
        // onCreateViewHolder built the holder for that same type.
        when (getItemViewType(position)) {
            TYPE_ANNOUNCEMENT -> {
                val viewHolder = holder as AnnouncementViewHolder
                viewHolder.onBind(context, participant, getItem(position))
            }

            TYPE_EMPTY -> {
                val viewHolder = holder as EmptyViewHolder
                viewHolder.onBind(context)
            }
        }
    }

    class AnnouncementDiffUtilCallback : DiffUtil.ItemCallback<KmmCampaignItem>() {
        override fun areItemsTheSame(
            oldItem: KmmCampaignItem,
            newItem: KmmCampaignItem
        ): Boolean {
            // Two placeholders both have a null objectId, so they count as the same item and the
            // placeholder row is reused, not replaced.
            return oldItem.objectId == newItem.objectId
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: KmmCampaignItem,
            newItem: KmmCampaignItem
        ): Boolean {
            // This uses KmmCampaignItem's own equals; a false result makes ListAdapter rebind that
            // row.
            return oldItem == newItem
        }
    }

    companion object {

        /**
         * These codes only need to differ from each other; getItemViewType and onBindViewHolder
         * both compare against them.
         */
        private const val TYPE_EMPTY = 11
        private const val TYPE_ANNOUNCEMENT = 22

    }

}
