/*
 * Builds one survey question as a stack of choice boxes and keeps the question's answer list in
 * step with what the user taps or types. onBind rebuilds the container from the question. It adds
 * one box per choice, then an optional exclusive none-of-above box, then an optional free-text
 * box. Every callback edits the shared tempAnswers list first, then repaints all boxes through
 * updateChoiceCells, copies the list into question.answers, pushes the question to
 * KmmSurveyDataManager and calls onAnswer. canSelect applies the selection cap before any addition
 * that checks it.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemMultipleChoiceViewHolderBinding
import io.lorralor.sdk.sectionsurvey.widget.MTKMultipleChoiceBox
import io.lorralor.sdk.sectionsurvey.widget.MTKMultipleChoiceBox.Companion.BoxType
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmChoice
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class MultipleChoiceViewHolder(
    private val binding: ItemMultipleChoiceViewHolderBinding
) : BaseScrollSurveyViewHolder(binding.root) {
    
    /**
     * True for checkbox questions (multiple answers), false for radio questions (one answer); set
     * on every bind.
     */
    private var isCheckmarkType = false
    private lateinit var boxType: BoxType
    /**
     * Working copy of the selected answer texts, matched by localized choice text; it is
     * reassigned in several callbacks, so nothing should hold a reference to the old list.
     */
    var tempAnswers: MutableList<String> = mutableListOf()
    /**
     * Takes the isDone value reported by the free-text box's editing callback; while true, the
     * next choice tap only ends the text entry.
     */
    var lastTextEntryInProgress: Boolean = false
    private var hasLastTextEntry = false
    var noneOfAnove: String? = null
        private set
    var lastTextEntryBox: MTKMultipleChoiceBox? = null
        private set

    fun isCheckmarkType(): Boolean {
        return isCheckmarkType
    }

    /**
     * Rebinding a recycled holder is supported: answers are reset, the container is emptied and
     * all boxes are rebuilt. The header, attachment and guide-text setup run even when item is
     * null.
     */
    fun onBind(context: Context, item: KmmSurveyQuestion?, onAnswer: (KmmSurveyQuestion)->Unit) {
        setHeaderArea(item)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, item)
        tempAnswers.clear()
        
        val question = item ?: return

        binding.multipleChoiceContainer.apply {
            Util.setDivider(this, true, 32)
            // Without this, each rebind would append a second set of boxes to the recycled
            // container.
            removeAllViews()
        }

        // Uses the shuffled order when the question provides one, otherwise the declared order.
        val choices = item.question?.getShuffledChoices() ?: item.question?.choices

        isCheckmarkType = question.question?.multipleChoiceRule?.allowMultipleSelection ?: false
        boxType = if (isCheckmarkType) BoxType.checkBox else BoxType.radioButton

        hasLastTextEntry = question.question?.multipleChoiceRule?.allowLastTextEntry ?: false
        noneOfAnove = item.question?.multipleChoiceRule?.getLocalizedNoneOfAbove()
        
        // Initialize tempAnswers
        val itemList = item.answers
        // Restores earlier answers so previously chosen boxes start checked.
        if (!itemList.isNullOrEmpty()) tempAnswers = (itemList as List<String>).toMutableList()

        val selectionRule = question.question?.multipleChoiceRule?.selectionRule

        choices?.run {
            forEachIndexed { i, choice ->
                val localizedChoiceText = choice.getLocalizedChoiceText()
                val box = MTKMultipleChoiceBox(context, null)
                // The tag is the choice's index in the displayed, possibly shuffled, order.
                box.tag = i
                box.setMultipleChoiceBox(choice, boxType, tempAnswers.contains(localizedChoiceText)) { isDone ->

                    when {
                        // A tap while text entry is active leaves the answers unchanged: it
                        // repaints and returns before anything is saved or onAnswer is called. On
                        // API 34 and higher it also clears the flag and drops focus from the text
                        // box.
                        lastTextEntryInProgress -> {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                lastTextEntryInProgress = false
                                lastTextEntryBox?.lastTextEntryFocus(false)
                            }
                            updateChoiceCells(tempAnswers.toList())
                            return@setMultipleChoiceBox
                        }
                        // Tapping an already selected choice removes it, in both checkbox and
                        // radio mode.
                        tempAnswers.contains(localizedChoiceText) -> tempAnswers = tempAnswers.filter { it != localizedChoiceText }.toMutableList()
                        isCheckmarkType -> {
                            // At the cap, the repaint undoes the box's own visual toggle, so the
                            // tap has no effect.
                            if(!canSelect(selectionRule)) {
                                updateChoiceCells(tempAnswers.toList())
                                return@setMultipleChoiceBox
                            } else {
                                tempAnswers.add(localizedChoiceText!!)
                                // Choosing a real option in checkbox mode also drops none-of-above
                                // when isDone is set.
                                if(isDone) noneOfAnove?.run { tempAnswers.remove(this) }
                            }
                        }
                        else -> {
                            // Radio mode replaces any earlier answer, including custom text.
                            tempAnswers.clear()
                            tempAnswers.add(localizedChoiceText!!)
                        }
                    }

                    updateChoiceCells(tempAnswers.toList())
                    question.apply {
                        answers = tempAnswers.toList()
                        KmmSurveyDataManager.updateSurveyQuestionWith(question)
                    }
                    onAnswer(question)
                }
                binding.multipleChoiceContainer.addView(box)
            }
        }

        // A blank localized label means no none-of-above box is added.
        noneOfAnove?.run { if (isNotBlank()) {
            val box = MTKMultipleChoiceBox(context, null)
            val choice = KmmChoice(text = this)
            // Checking this box clears every other answer, custom text included, and it skips
            // canSelect. Unchecking removes only its own text.
            box.setMultipleChoiceBox(choice, boxType, tempAnswers.contains(this)) { isChecked ->
                if (isChecked) {
                    tempAnswers.clear()
                    tempAnswers.add(this)
                } else {
                    tempAnswers.remove(this)
                }
                updateChoiceCells(tempAnswers)
                question.apply {
                    answers = tempAnswers.toList()
                    KmmSurveyDataManager.updateSurveyQuestionWith(question)
                }
                onAnswer(question)
            }
            binding.multipleChoiceContainer.addView(box)
        }}

        if(hasLastTextEntry) {
            // last text entry Cell
            lastTextEntryBox = MTKMultipleChoiceBox(context, null)
            lastTextEntryBox?.apply {
                val choiceTextArray = question.question?.getChoiceTextArray()
                // the first answer that is not one of the predefined choices is the custom text
                val lastTextEntryInitialValue = tempAnswers.firstOrNull { !choiceTextArray!!.contains(it) }
                val placeHold = question.question?.multipleChoiceRule?.getLocalizedUserInputPlaceHolder()

                setAsLastTextEntry(context, placeHold, lastTextEntryInitialValue, null, this@MultipleChoiceViewHolder.boxType,
                    // on check state changed
                    { isChecked ->
                        when {
                            isChecked -> {
                                // At the cap, the text box loses focus and is repainted unchecked
                                // instead of accepting input.
                                if (!canSelect(selectionRule)) {

                                    lastTextEntryBox?.lastTextEntryFocus(false)
                                    updateChoiceCells(tempAnswers)
                                } else {
                                    // In radio mode, checking the text box clears the chosen
                                    // option and saves the empty list before the user types.
                                    if (!isCheckmarkType) {
                                        tempAnswers.clear()
                                        updateChoiceCells(tempAnswers)
                                        question.apply {
                                            answers = tempAnswers.toList()
                                            KmmSurveyDataManager.updateSurveyQuestionWith(question)
                                        }
                                        onAnswer(question)
                                    }
                                    lastTextEntryBox?.lastTextEntryFocus(true)
                                }
                            }
                            // Unchecking in checkbox mode erases the typed text and drops the
                            // custom answer. Unchecking in radio mode changes nothing.
                            isCheckmarkType -> {
                                lastTextEntryBox?.clearLastTextEntryInput()
                                tempAnswers = KmmSurveyDataManager.removeCustomAnswerFromTempAnswers(tempAnswers, question)
                                updateChoiceCells(tempAnswers)
                                question.apply {
                                    answers = tempAnswers.toList()
                                    KmmSurveyDataManager.updateSurveyQuestionWith(question)
                                }
                                onAnswer(question)
                            }
                        }
                    },
                    // on editing state changed
                    { isDone, text ->
                        when {
                            // At the cap with empty text, focus is dropped rather than setting the
                            // in-progress flag.
                            isDone && !canSelect(selectionRule) && text?.isBlank() == true ->
                                lastTextEntryBox?.lastTextEntryFocus(false)
                            else -> lastTextEntryInProgress = isDone
                        }

                        if(!isDone) {
                            // Typed text that matches a predefined choice is cleared from the
                            // field. The list is then deduplicated, so the same text is not
                            // counted twice.
                            if(question.question?.getChoiceTextArray()?.contains(text) == true) {
                                lastTextEntryBox?.clearLastTextEntryInput()
                            }
                            tempAnswers = tempAnswers.distinct().toMutableList()
                            updateChoiceCells(tempAnswers)
                            question.apply {
                                answers = tempAnswers.toList()
                                KmmSurveyDataManager.updateSurveyQuestionWith(question)
                            }
                            onAnswer(question)
                        }
                    },
                    // on text typed
                    { text ->
                        text.takeIf { !it.isNullOrBlank() }?.run {
                            // Drops any earlier custom text, keeping only predefined choices,
                            // before adding the new text. So at most one custom answer exists.
                            tempAnswers = tempAnswers.filter {
                                question.question?.getChoiceTextArray()?.contains(it) == true
                            }.toMutableList()
                            if(isCheckmarkType) tempAnswers.add(this)
                            else {
                                tempAnswers.clear()
                                tempAnswers.add(this)
                            }
                            updateChoiceCells(tempAnswers)
                            question.apply {
                                answers = tempAnswers.toList()
                                KmmSurveyDataManager.updateSurveyQuestionWith(question)
                            }
                            onAnswer(question)
                        } ?: run {
                            tempAnswers = KmmSurveyDataManager.removeCustomAnswerFromTempAnswers(tempAnswers, question)
                            updateChoiceCells(tempAnswers)
                            question.apply {
                                answers = tempAnswers.toList()
                                KmmSurveyDataManager.updateSurveyQuestionWith(question)
                            }
                            onAnswer(question)
                        }
                    })
            }
            binding.multipleChoiceContainer.addView(lastTextEntryBox)
        } else lastTextEntryBox = null
    }

    /**
     * With no rule, selection is unlimited. Otherwise the answer count must stay below the "up to"
     * value: with up to 3, two answers allow one more and three allow none. If the key is missing,
     * the limit is 0, so no box that checks canSelect can be selected.
     */
    fun canSelect(selectionRule: Map<String, Int>?) =
        if(selectionRule == null) true
        else tempAnswers.size < (selectionRule["up to"] ?: 0)

    /**
     * Repaints every box from the given list by its textString. Boxes not in the list are
     * unchecked and have their text input cleared, so this is also how stale custom text is wiped.
     */
    private fun updateChoiceCells(answers: List<Any>?) {
        for (i in 0 until binding.multipleChoiceContainer.childCount) {
            // Children that are not choice boxes give null here and are left untouched.
            val box = binding.multipleChoiceContainer.getChildAt(i) as? MTKMultipleChoiceBox
            if (answers?.contains<Any?>(box?.textString) == true) {
                box?.setMultipleChoiceBox(true)
            } else {
                box?.setMultipleChoiceBox(false)
                box?.clearLastTextEntryInput()
            }
        }
    }

    companion object {
        fun from(parent: ViewGroup): MultipleChoiceViewHolder {
            // Inflates without attaching to the parent, leaving attachment to the RecyclerView.
            val binding = ItemMultipleChoiceViewHolderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return MultipleChoiceViewHolder(binding)
        }
    }

}
