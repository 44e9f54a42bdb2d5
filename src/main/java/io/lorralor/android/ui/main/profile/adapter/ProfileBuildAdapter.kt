/*
 * Shows profile packs in a list whose first row is a header carrying the current completion rate.
 * addHeaderAndSubmit builds and prepends that header on a background coroutine, then hands the
 * list to ListAdapter on the main thread. The view type, the holder choice and the binding all
 * rely on the header sitting at position 0. The diff callback matches rows by objectId and
 * compares the header only by its completion rate.
 */
package io.lorralor.android.ui.main.profile.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.ui.main.profile.adapter.holder.ProfileHeaderViewHolder
import io.lorralor.android.ui.main.profile.adapter.holder.ProfilePackCellViewHolder
import io.lorralor.android.ui.main.profile.model.ProfilePack
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileBuildAdapter(
    private val context: Context,
    private val onClick: (ProfilePack) -> Unit
) : ListAdapter<ProfilePack, RecyclerView.ViewHolder>(ProfileDiffCallback()) {

    // Coroutine scope를 adapter에 추가합니다.
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    /**
     * If profilePacks is null, items stays null and submitList(null) clears the list, header
     * included.
     */
    fun addHeaderAndSubmit(profilePacks: List<ProfilePack>?) {
        adapterScope.launch {
            val headerItem = ProfilePack("header", "coreProfile", null, null, false, KmmThinkerDataManager.profileCompletionRateInt())
            val items = profilePacks?.toMutableList()
            items?.add(0, headerItem)

            withContext(Dispatchers.Main) {
                submitList(items?.toList())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0)
            ProfileHeaderViewHolder.from(parent)
        else
            ProfilePackCellViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is ProfileHeaderViewHolder -> holder.onBind(context)
            else -> (holder as ProfilePackCellViewHolder).onBindSurveyPack(context, getItem(position), onClick)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 gets type 0, which onCreateViewHolder turns into the header holder.
        return if (position == 0) 0 else 1
    }

    class ProfileDiffCallback : DiffUtil.ItemCallback<ProfilePack>() {
        override fun areItemsTheSame(oldItem: ProfilePack, newItem: ProfilePack): Boolean {
            return oldItem.objectId == newItem.objectId
        }

        override fun areContentsTheSame(oldItem: ProfilePack, newItem: ProfilePack): Boolean {
            // For the header row, only a changed completion rate causes a rebind; other rows are
            // compared with ProfilePack's equals.
            return if (oldItem.objectId == "header") {
                oldItem.completionRate == newItem.completionRate
            } else {
                oldItem == newItem
            }
        }
    }
}
