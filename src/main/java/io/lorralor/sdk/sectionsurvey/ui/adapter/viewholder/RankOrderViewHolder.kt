/*
 * Shows a rank-order survey question as a list of choice boxes, where selecting a box appends its
 * text to an ordered answer list and the box's position in that list is the rank it displays.
 * tempAnswers holds the working order. Every accepted change relabels all boxes through
 * updateChoiceCells, copies the list into question.answers, saves it with KmmSurveyDataManager and
 * fires the callback. An optional free-text box at the end adds one typed answer. canSelect caps
 * how many entries can be ranked when partial ranking is on.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemRankOrderViewHolderBinding
import io.lorralor.sdk.sectionsurvey.widget.MTKMultipleChoiceBox
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmRule
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class RankOrderViewHolder(val binding: ItemRankOrderViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {
    /**
     * Read again from the rank rule on every bind, so a recycled holder does not keep the previous
     * question's setting.
     */
    private var hasLastTextEntry: Boolean = false
    var lastTextEntryInProgress: Boolean = false
        private set
    /**
     * Ordered answer texts. A box whose text is at index i shows rank i + 1, and boxes are matched
     * by text, not by tag.
     */
    var tempAnswers = mutableListOf<String>()

    fun onBind(context: Context, question: KmmSurveyQuestion?, callback: (KmmSurveyQuestion) -> Unit) {
        super.setHeaderArea(question)
        super.setAttachmentInteractions()
        super.setQuestionNumberAndGuideText(context, question)
        // The header, attachment and guide text are set up even for a null question; only the
        // choice list needs a question.
        question ?: return

        Util.setDivider(binding.rankOrderContainer, true, 32)
        // The holder can be reused, so old boxes and answers are cleared before the new question's
        // boxes are added.
        binding.rankOrderContainer.removeAllViews()
        tempAnswers.clear()
        val rankRules = question.question?.rankOrderRule
        hasLastTextEntry = rankRules?.allowLastTextEntry ?: false

        // Get question's choices
        val choices = question.question?.getShuffledChoices() ?: question.question?.choices ?: return
        (question.answers as? List<String>)?.let { tempAnswers = it.toMutableList() } ?: tempAnswers.clear()

        // Add choices to container
        choices.forEachIndexed { index, choice ->
            val choiceCell = MTKMultipleChoiceBox(context, null)
            choiceCell.tag = index
            val choiceString = choice.getLocalizedChoiceText()
            val hasAnswered = (question.answers?.contains<Any?>(choiceString)) ?: false
            // An answered choice shows its position in answers plus one, so the third saved answer
            // shows 3. An unranked choice shows the next free rank: with two ranked, it shows 3.
            val order = if (question.answers != null && hasAnswered) question.answers?.indexOf<Any?>(choiceString)!! + 1
            else tempAnswers.size + 1

            choiceCell.setRankBox(choice, order, hasAnswered) { isSelected ->
                when {
                    lastTextEntryInProgress -> {
                        updateChoiceCells()
                        return@setRankBox
                    }
                    // Only the most recently ranked entry can be deselected. Deselecting an
                    // earlier one falls to the else branch, which redraws the boxes back to their
                    // stored state.
                    !isSelected && tempAnswers.last() == choiceCell.textString -> {
                        tempAnswers.remove(choiceCell.textString!!)
                    }
                    // A new selection is accepted only while the partial-rank cap has room.
                    isSelected && canSelect(question.question?.rankOrderRule) -> {
                        tempAnswers.add(choiceCell.textString!!)
                    }
                    else -> {
                        updateChoiceCells()
                        return@setRankBox
                    }
                }
                updateChoiceCells()
                // A copy is stored, so later edits to tempAnswers do not change the saved answers
                // until the next update.
                question.answers = tempAnswers.toList()
                KmmSurveyDataManager.updateSurveyQuestionWith(question)
                callback(question)
                // Reset is enabled only while at least one entry is ranked.
                binding.resetButton.isEnabled = tempAnswers.size > 0
            }
            binding.rankOrderContainer.addView(choiceCell)
        }

        // Reset button
        binding.resetButton.setOnClickListener {
            // Clears the local order and the stored answer, then redraws every box as unranked.
            tempAnswers.clear()
            KmmSurveyDataManager.removeAnswer(question)
            callback(question)
            updateChoiceCells()
            binding.resetButton.isEnabled = false
        }

        // Last text entry: prefilled with the first answer that is not one of the choices
        if (hasLastTextEntry) {
            val lastTextBox = MTKMultipleChoiceBox(context, null)
            // The first answer that is not a predefined choice text is treated as the earlier
            // typed entry and prefills the text box.
            val tmp = tempAnswers.firstOrNull { !question.question?.getChoiceTextArray()!!.contains(it) }
            lastTextBox.setAsLastTextEntry(context, question.question?.multipleChoiceRule?.getLocalizedUserInputPlaceHolder(), tmp, null,
                MTKMultipleChoiceBox.Companion.BoxType.rank, { _: Boolean ->
                when {
                    // The text box can take focus only when another rank may still be added.
                    canSelect(question.question?.rankOrderRule)-> {
                        lastTextBox.lastTextEntryFocus(true)
                    }
                    else -> {
                        lastTextBox.lastTextEntryFocus(false)
                    }
                }
            }, selectCallback@{ isSelected: Boolean, lastTextEditText: String? ->
                when {
                    !isSelected || lastTextEditText.isNullOrBlank() -> {
                    }
                    else -> {
                        lastTextEditText
                    }
                }
            }, setCallback@{ updatedAnswer: String? ->
                updatedAnswer ?: return@setCallback
                // Null or blank input leaves the answers unchanged.
                if (updatedAnswer.isBlank()) return@setCallback
                // Keep only the predefined choices, then append the typed answer
                tempAnswers = tempAnswers.filter { question.question?.getChoiceTextArray()!!.contains(it) }.toMutableList()
                tempAnswers.add(updatedAnswer)
                updateChoiceCells()
                question.answers = tempAnswers.toList()
                KmmSurveyDataManager.updateSurveyQuestionWith(question)
                callback(question)
            })
            binding.rankOrderContainer.addView(lastTextBox)
        }
    }

    // Check if rankOrder question is able to be selected
    private fun canSelect(rankRule: KmmRule?): Boolean = when {
        // Without partial ranking there is no cap. With partialRankMax 2 and two entries ranked,
        // the result is false.
        rankRule?.allowPartialRank != true -> true
        else -> when (rankRule.partialRankMax) {
            null -> true
            else -> when {
                tempAnswers.size >= rankRule.partialRankMax!!.toInt() -> false
                else -> true
            }
        }
    }

    // Update all rankOrder cells (selection state and rankOrder value)
    private fun updateChoiceCells() {
        // Visits every child, including the text box. A box whose text is in tempAnswers shows its
        // index plus one; any other box shows size plus one.
        for (cellIdx in 0 until binding.rankOrderContainer.childCount) {
            (binding.rankOrderContainer.getChildAt(cellIdx) as MTKMultipleChoiceBox).run {
                when (tempAnswers.contains(this.textString)) {
                    true -> setRankChoiceBox(true, tempAnswers.indexOf(this.textString) + 1)
                    else -> setRankChoiceBox(false, tempAnswers.size + 1)
                }
            }
        }
    }

    companion object {
        /**
         * The layout is inflated without being attached to the parent, as RecyclerView needs for
         * item views.
         */
        fun from(parent: ViewGroup): RankOrderViewHolder = RankOrderViewHolder (
            ItemRankOrderViewHolderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
