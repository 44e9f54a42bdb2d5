/*
 * Shows one survey question as a NumberPicker wheel of its choice texts and keeps the picked
 * choice as the question's answer. from inflates the row layout. Each onBind rebuilds the wheel,
 * shows any saved answer in the label, and on every wheel change writes the answer to the shared
 * survey data manager before calling the caller's callback.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.NumberPicker
import io.lorralor.sdk.common.R
import io.lorralor.sdk.sectionsurvey.databinding.ItemWheelViewHolderBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

/**
 * One instance may be bound to different questions in turn as the list reuses it.
 */
class WheelViewHolder(private val binding: ItemWheelViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {
    private var userInteracted = false
    // The answer label's colour as inflated, before any choice is shown in it.
    private val noAnswerTextColors = binding.tvAnswer.textColors

    companion object {
        fun from(parent: ViewGroup): WheelViewHolder {
            val binding = ItemWheelViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return WheelViewHolder(binding)
        }
    }

    fun onBind(context: Context, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion) -> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        question.question ?: return

        // Each bind adds a new NumberPicker, so older pickers are removed first or a reused row
        // would show several wheels.
        binding.llWheel.removeAllViews()
        val wheelView = NumberPicker(context)

        val choices = question.question?.choices
        // Choice texts longer than 20 characters are shortened for display
        val data = choices?.map { it.text?.takeIf { it.length > 20 }?.substring(0, 20)?.plus("...") ?: it.text }
        if (!data.isNullOrEmpty()) {
            wheelView.minValue = 0
            wheelView.maxValue = data.size - 1
            wheelView.displayedValues = data.toTypedArray()
            wheelView.wrapSelectorWheel = true
        }

        // The wheel starts in the middle: five choices give index 2, and no choices give 0.
        var defaultIndex = (choices?.size ?: 0) / 2
        // Only the first stored answer is read, and only when it is a String; it is then matched
        // against the choice texts.
        val answer = question.answers?.getOrNull(0) as? String
        answer?.let {
            userInteracted = true
            defaultIndex = choices?.indexOfFirst { it.text == answer } ?: 0

            binding.tvAnswer.text = answer
            binding.tvAnswer.setTextColor(context.resources.getColor(R.color.mtk_common_primaryColor))
        } ?: run {
            // A reused holder drops the previous question's answer: the label is as inflated.
            binding.tvAnswer.text = ""
            binding.tvAnswer.setTextColor(noAnswerTextColors)
        }

        wheelView.value = defaultIndex

        wheelView.setOnValueChangedListener { picker, oldVal, newVal ->
            userInteracted = true
            choices?.get(newVal)?.text?.let { text ->
                binding.tvAnswer.text = text
                binding.tvAnswer.setTextColor(context.resources.getColor(R.color.mtk_common_primaryColor))

                // The full choice text is stored, not the shortened display text; it is saved to
                // the manager before the callback runs.
                question.answers = listOf(text)
                KmmSurveyDataManager.updateSurveyQuestionWith(question)
                callback.invoke(question)
            }
        }

        binding.llWheel.addView(wheelView)
    }
}
