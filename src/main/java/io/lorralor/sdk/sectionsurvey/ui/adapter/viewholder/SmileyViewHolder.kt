/*
 * Builds the smiley buttons afresh on each bind and keeps the stored answer and the selected state
 * in step. The button at index i stands for the string answer i + 1. A tap writes that answer to
 * the question, updates the selection, saves it through KmmSurveyDataManager and then calls
 * callback.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.databinding.ItemSmileyViewHolderBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

/**
 * Binds a smiley question: five faces from saddest to happiest; tapping one stores its number,
 * "1" to "5", as the answer and marks it selected.
 */
class SmileyViewHolder(private val binding: ItemSmileyViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {

    companion object {
        /**
         * Order matters: the icon at index i is shown for answer i + 1.
         */
        private val SMILEY_ICONS = intArrayOf(R.drawable.ic_smiley_1_icon, R.drawable.ic_smiley_2_icon,
            R.drawable.ic_smiley_3_icon, R.drawable.ic_smiley_4_icon, R.drawable.ic_smiley_5_icon)

        fun from(parent: ViewGroup): SmileyViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ItemSmileyViewHolderBinding.inflate(layoutInflater, parent, false)
            return SmileyViewHolder(binding)
        }
    }

    fun onBind(context: Context, item: KmmSurveyQuestion, callback: (item: KmmSurveyQuestion) -> Unit) {
        setHeaderArea(item)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, item)

        // For an item without a question, the header, attachments and guide text are still shown
        // and only the smileys are skipped.
        if(item.question == null) {
            return
        }

        // Only a String first answer can preselect a button: answers ["3"] selects the third one,
        // while an empty, null or non-String answer selects none.
        val selectedOption = item.answers?.getOrNull(0) as? String
        binding.smileyContainer.orientation = LinearLayout.HORIZONTAL
        // Cleared first because a recycled holder would otherwise append five more buttons to
        // those from the last bind.
        binding.smileyContainer.removeAllViews()

        SMILEY_ICONS.forEachIndexed { i, icon ->
            val value = (i + 1).toString()
            val smiley = ImageView(context)
            smiley.setImageResource(icon)
            smiley.setBackgroundResource(R.drawable.smiley_icon_bg)
            smiley.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // Zero width with weight 1 splits the row evenly; the height is 56dp converted to
            // pixels.
            smiley.layoutParams = LinearLayout.LayoutParams(0, Util.convertDpToPixel(context, 56f).toInt()).apply { weight = 1f }
            smiley.tag = i
            smiley.contentDescription = value
            smiley.isSelected = value == selectedOption
            // The new answer replaces any earlier one, the buttons are reselected before saving,
            // and the callback comes last with the updated item.
            smiley.setOnClickListener {
                Util.addHaptic(it)
                item.answers = listOf(value)
                updateSmileys(i)
                KmmSurveyDataManager.updateSurveyQuestionWith(question = item)
                callback(item)
            }
            binding.smileyContainer.addView(smiley)
        }
    }

    /**
     * Selects only the tapped index, for example 2 for answer "3", and clears the rest, working on
     * the views directly without a rebind.
     */
    private fun updateSmileys(selectedIdx: Int) {
        for (i in 0 until binding.smileyContainer.childCount) {
            binding.smileyContainer.getChildAt(i).isSelected = i == selectedIdx
        }
    }
}
