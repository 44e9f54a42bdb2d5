/*
 * Binds a read-only survey row through the base holder's helpers: header, attachments, then
 * question number and guide text. from inflates with attachToRoot false because the RecyclerView
 * adds the row itself.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import io.lorralor.sdk.sectionsurvey.databinding.ItemInfoViewHolderBinding
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

/**
 * View holder for an "info" item: the header text and attachments only, nothing to answer.
 */
class InfoViewHolder(binding: ItemInfoViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Takes no callback, since nothing here changes the question.
     */
    fun onBind(context: Context, question: KmmSurveyQuestion) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)
    }

    companion object {
        fun from(parent: ViewGroup): InfoViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemInfoViewHolderBinding.inflate(inflater, parent, false)
            return InfoViewHolder(binding)
        }
    }
}
