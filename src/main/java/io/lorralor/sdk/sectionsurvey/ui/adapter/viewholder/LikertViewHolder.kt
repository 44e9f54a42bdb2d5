/*
 * Renders a Likert-scale survey question in a scrolling survey list and records the option the
 * user picks. onBind chooses a layout from the question's scale. A scale of 5 builds a row of
 * labels above a row of radio buttons, and a scale of 7 builds a vertical stack of choice boxes.
 * Picking an option stores a one-element answers list on the question. It then redraws the
 * selection through updateRadioButtons or updateChoiceCells, passes the question to
 * KmmSurveyDataManager and invokes the callback, in that order.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.google.android.material.radiobutton.MaterialRadioButton

import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemLikertViewHolderBinding
import io.lorralor.sdk.sectionsurvey.widget.MTKMultipleChoiceBox
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmChoice
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class LikertViewHolder(private val binding: ItemLikertViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {

    companion object {
        /**
         * Inflates against the parent so the root gets matching layout params, but does not attach
         * it, leaving attachment to the caller.
         */
        fun from(parent: ViewGroup): LikertViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ItemLikertViewHolderBinding.inflate(layoutInflater, parent, false)
            return LikertViewHolder(binding)
        }
    }

    fun onBind(context: Context, item: KmmSurveyQuestion, callback: (item: KmmSurveyQuestion) -> Unit) {

        // These header and guide-text steps run before the null check below, so they happen even
        // when the question has no content.
        setHeaderArea(item)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, item)

        if(item.question == null) {
            return
        }

        // A missing rule falls back to 5. Any scale other than 5 or 7 matches no branch, so
        // neither layout's visibility is changed and no options are built.
        val rangeScale = item.question?.rangeRule?.scale ?: 5
        // When the labels are null, the containers are still cleared but stay empty.
        val rangeOptions = item.question?.rangeRule?.getLocalizedLabels()

        when(rangeScale) {
            5 -> {
                binding.fiveScaleLayout?.visibility = View.VISIBLE
                binding.sevenScaleLayout?.visibility = View.GONE

                binding.labelContainerFive?.let { Util.setDivider(it, false, 0) }
                binding.radioButtonContainerFive?.let { Util.setDivider(it, false, 0) }

                // Clearing first stops a reused holder from appending a second set of options
                // after the previous bind's views.
                binding.labelContainerFive?.removeAllViews()
                binding.radioButtonContainerFive?.removeAllViews()

                // Only the first stored answer is used, and a non-string value reads as no
                // selection. An empty or null answers list yields no selection.
                val selectedOption = item.answers?.firstOrNull() as? String

                rangeOptions?.forEachIndexed { i, o ->
                    val tempLayout = RelativeLayout(context)
                    val textView = TextView(context)
                    // 2 is Layout.BREAK_STRATEGY_BALANCED, which evens out line lengths in labels
                    // of up to three lines.
                    textView.breakStrategy = 2
                    textView.layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                        setMargins(2, 0, 2, 0)
                    }
                    textView.text = o
                    textView.maxLines = 3
                    textView.setTextColor(context.resources.getColor(R.color.mtk_common_baseTextColor))
                    textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    // Text shrinks uniformly from 15 down to 11 in steps of 1, with unit 1 being
                    // TypedValue.COMPLEX_UNIT_DIP.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 11, 15, 1, 1)
                    // Zero width plus weight 1/scale splits the row evenly, giving five cells of
                    // 0.2 each. The radio row uses the same weights, so each button sits under its
                    // label.
                    tempLayout.layoutParams = LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { weight = 1f / rangeScale }
                    tempLayout.addView(textView)
                    binding.labelContainerFive?.addView(tempLayout)

                    val radioTempLayout = RelativeLayout(context)
                    val radioButton = MaterialRadioButton(context)
                    radioButton.layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                        setMargins(0, 10, 0, 10) }
                    radioTempLayout.layoutParams = LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { weight = 1f / rangeScale }
                    radioTempLayout.addView(radioButton)
                    // updateRadioButtons compares this index tag with the selected index.
                    radioTempLayout.tag = i
                    radioTempLayout.contentDescription = "$i button"
                    // The saved answer is matched by label text, not index. The check is set
                    // before the listener is attached, so restoring a selection does not write
                    // answers or fire the callback.
                    if(o == selectedOption) radioButton.isChecked = true
                    binding.radioButtonContainerFive?.addView(radioTempLayout)

                    // The buttons share no RadioGroup, so only updateRadioButtons keeps them
                    // exclusive. Uncheck events are ignored.
                    radioButton.setOnCheckedChangeListener { _, isChecked ->

                        if(isChecked) {
                            Util.addHaptic(radioButton)
                            item.answers = listOf(o)
                            updateRadioButtons(i)
                            item.answers = listOf(o)
                            KmmSurveyDataManager.updateSurveyQuestionWith(question = item)
                            callback(item)
                        }
                    }
                }
            }
            7 -> {
                binding.fiveScaleLayout?.visibility = View.GONE
                binding.sevenScaleLayout?.visibility = View.VISIBLE

                binding.likertContainerSeven?.removeAllViews()
                binding.likertContainerSeven?.let { Util.setDivider(it, true, 32) }

                val selectedOption = item.answers?.firstOrNull() as? String

                rangeOptions?.forEachIndexed { i, o ->
                    val choiceBox = MTKMultipleChoiceBox(context, null)
                    choiceBox.tag = i
                    // The click lambda ignores its argument and always records this box's own
                    // label.
                    choiceBox.setMultipleChoiceBox(choice = KmmChoice(o), boxType = MTKMultipleChoiceBox.Companion.BoxType.radioButton, isSelected = selectedOption == o) { _ ->

                        item.answers = listOf(o)
                        // Child positions equal i because the container was cleared and boxes were
                        // added in label order.
                        updateChoiceCells(i)
                        KmmSurveyDataManager.updateSurveyQuestionWith(question = item)
                        callback(item)
                    }

                    binding.likertContainerSeven?.addView(choiceBox)
                }
            }
        }
    }

    internal fun updateChoiceCells(selectedIdx: Int) {

        // A null container counts as zero children, so nothing is updated.
        val childCount = binding.likertContainerSeven?.childCount ?: 0

        for(i in 0 until childCount) {

            val choiceBox = binding.likertContainerSeven?.getChildAt(i) as? MTKMultipleChoiceBox

            // Marks exactly one box selected and clears the rest. An out-of-range index clears
            // them all.
            choiceBox?.setMultipleChoiceBox(isSelected = i == selectedIdx)
        }
    }

    private fun updateRadioButtons(selectedIdx: Int) {

        val tagContainerCount = binding.radioButtonContainerFive?.childCount ?: 0

        for(i in 0 until tagContainerCount) {

            val radioButtonLayout = binding.radioButtonContainerFive?.getChildAt(i) as? RelativeLayout
            val radioButton = radioButtonLayout?.getChildAt(0) as? MaterialRadioButton

            // Compares the Int tag set in onBind, so only the chosen button stays checked.
            // Children without the expected layout-and-button shape are skipped by the safe casts.
            radioButton?.isChecked = radioButtonLayout?.tag == selectedIdx
        }
    }
}
