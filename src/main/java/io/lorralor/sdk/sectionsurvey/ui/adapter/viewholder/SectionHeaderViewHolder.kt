/*
 * Binds the section row through the base holder's header and attachment helpers. from inflates
 * with attachToRoot false because the RecyclerView adds the row itself.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import io.lorralor.sdk.sectionsurvey.databinding.ItemSectionViewHolderBinding
import io.lorralor.sharedmodule.model.KmmSurveySection

/**
 * View holder for the section's own header: its title, description and attachments.
 */
class SectionHeaderViewHolder(binding: ItemSectionViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Only the header and attachment helpers run; the question number and guide text step that
     * question holders use is left out.
     */
    fun onBind(context: Context, section: KmmSurveySection) {
        setHeaderArea(section)
        setAttachmentInteractions()
    }

    companion object {
        fun from(parent: ViewGroup): SectionHeaderViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemSectionViewHolderBinding.inflate(inflater, parent, false)
            return SectionHeaderViewHolder(binding)
        }
    }
}
