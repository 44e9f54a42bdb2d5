/*
 * Shows forum sections as RecyclerView rows with name, description and either a capped post count
 * or a private label. addDataAndSubmit wraps the sections in SectionItem on a background
 * dispatcher and submits them on the main thread. DiffUtil matches rows by section objectId and
 * compares their contents through SectionItem equality. Each bound row forwards a tap on its panel
 * to the constructor's onClick with that row's section.
 */
package io.lorralor.android.lorralor_android_forum_sdk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.lorralor_android_forum_sdk.databinding.SectionItemViewBinding
import io.lorralor.sdk.common.R
import io.lorralor.sharedmodule.model.KmmForumSection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SectionAdapter(private val context: Context, private val onClick: (KmmForumSection)->Unit):ListAdapter<SectionAdapter.SectionItem, RecyclerView.ViewHolder>(SectionDiffCallback()) {

    class SectionDiffCallback: DiffUtil.ItemCallback<SectionItem>() {
        override fun areItemsTheSame(oldItem: SectionItem, newItem: SectionItem): Boolean {
            // Rows are matched by the section's objectId, so a section whose fields change keeps
            // its row and is updated in place.
            return oldItem.section.objectId == newItem.section.objectId
        }

        override fun areContentsTheSame(oldItem: SectionItem, newItem: SectionItem): Boolean {
            // The whole section is compared, so any change to a section rebinds its row.
            return oldItem == newItem
        }
    }

    // Asynchronously difference calculation
    // When creating a dataset, use the CoroutineScope below
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    // Populating and adding data
    fun addDataAndSubmit(sections: List<KmmForumSection>?) {
        // The mapping runs on Dispatchers.Default, and submitList is switched onto Main for the
        // ListAdapter update. A null sections list submits null, which clears the rows.
        adapterScope.launch {
            val listItems = sections?.map { SectionItem(it) }

            withContext(Dispatchers.Main) {
                submitList(listItems)
            }
        }
    }

    // Data to use in actual RecyclerView
    class SectionItem(val section: KmmForumSection) {
        val pCount = section.postCount

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SectionItem) return false

            // Equality and hashCode use the whole section, as does the diff callback.
            if (section != other.section) return false

            return true
        }

        override fun hashCode(): Int {
            // This hash follows section.hashCode, which keeps it consistent with equals, since
            // equals also compares only the section.
            return section.hashCode()
        }

        override fun toString(): String {
            return "SectionItem(section=$section)"
        }
    }

    class SectionViewHolder(private val binding: SectionItemViewBinding):RecyclerView.ViewHolder(binding.root) {

        fun onBind(section: KmmForumSection, callback: (KmmForumSection) -> Unit) {
            with(binding) {
                sectionTitle.text = section.sectionName
                sectionDesc.text = section.sectionDesc
                // A private section shows the private label instead of its count, whatever
                // postCount holds.
                if (section.isPrivate) {
                    sectionPostCount.setText(R.string.common_text_private)
                } else {
                    // Counts above 99 are capped for display, so 150 shows "99+" while 99 shows
                    // "99" and 42 shows "42".
                    if (section.postCount > 99) sectionPostCount.text = "99+"
                    else sectionPostCount.text = section.postCount.toString()
                }
                // The listener is replaced on each bind, so a recycled row always reports the
                // section it currently shows.
                sectionPanel.setOnClickListener {
                    callback(section)
                }
            }
        }

        companion object {
            fun from(parent: ViewGroup):SectionViewHolder {
                val binding = SectionItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return SectionViewHolder(binding)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        return SectionViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = getItem(position)
        (holder as SectionViewHolder).onBind(section.section, onClick)
    }

}
