/*
 * A view holder for a constant-sum question. It builds one numeric input cell per localized prefix
 * and seeds a working answer list from the question's saved answers, or with zeros when there are
 * none. It also shows the running total against the rule's target number. Each cell writes its
 * parsed value into that list when it loses focus, then refreshes the total, stores a copy on the
 * question, sends it to KmmSurveyDataManager and calls the caller's callback. Editor actions move
 * focus forward or hide the keyboard.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.custom.MTKKeyboardAppearance
import io.lorralor.sdk.sectionsurvey.databinding.ItemConstantSumCellBinding
import io.lorralor.sdk.sectionsurvey.databinding.ItemConstantSumViewHolderBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import kotlin.math.round
import io.lorralor.sdk.common.R as CommonR

class ConstantSumViewHolder(private val binding: ItemConstantSumViewHolderBinding) :
    BaseScrollSurveyViewHolder(binding.root) {

    companion object {
        /**
         * Inflates without attaching to the parent, so the holder's caller decides when the root
         * is added.
         */
        fun from(parent: ViewGroup): ConstantSumViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ItemConstantSumViewHolderBinding.inflate(layoutInflater, parent, false)
            return ConstantSumViewHolder(binding)
        }
    }

    /**
     * Set on every bind from answerType "decimal". It decides whether values are Float or Int,
     * which hint is shown, whether input is rounded and how the total is formatted.
     */
    var isDecimal: Boolean = false
        private set
    /**
     * One map per prefix, with "prefix" and "value" keys, read by cell position and shared with
     * updateProgress. It must hold at least as many entries as there are prefixes, because cells
     * index it directly.
     */
    private var tempAnswers: MutableList<Map<String, Any>> = ArrayList()

    init {
        // Registered once per holder, not per cell on every bind, since the notifier keeps every
        // listener until the activity is destroyed. The root holds the cell field that has focus.
        binding.root.addKeyboardShowListener()
    }

    fun onBind(context: Context, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion) -> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        if (question.question == null) return

        val prefixs = question.question!!.fillBlankRule?.getLocalizedPrefixes()
        val suffixs = question.question!!.fillBlankRule?.getLocalizedSuffixes()
        val totalNumber = question.question!!.fillBlankRule?.totalNumber?.toFloat()
        isDecimal = question.question!!.fillBlankRule?.answerType == "decimal"

        if (question.answers != null) {
            // Saved answers are cast without checking, so their element order must match the
            // prefix order.
            tempAnswers = (question.answers as List<Map<String, Any>>).toMutableList()
        } else {
            // Seeds a zero for each prefix, for example prefixes [A, B] in decimal mode give [{A,
            // 0.0}, {B, 0.0}].
            tempAnswers.clear()
            prefixs?.forEach {
                if (isDecimal) {
                    tempAnswers.add(mapOf<String, Any>("prefix" to it, "value" to 0.toFloat()))
                } else {
                    tempAnswers.add(mapOf<String, Any>("prefix" to it, "value" to 0))
                }
            }
        }
        // Clearing first keeps a rebound holder from stacking a second set of cells.
        binding.constantSumContainer.removeAllViews()
        Util.setDivider(binding.constantSumContainer, true, leftRightMargin = 36)

        prefixs?.forEachIndexed { index, prefix ->
            val cellBinding = ItemConstantSumCellBinding.inflate(LayoutInflater.from(context))
            val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            cellBinding.root.layoutParams = layoutParams
            cellBinding.root.tag = index
            cellBinding.evNumber.tag = index

            binding.constantSumContainer.addView(cellBinding.root)

            cellBinding.tvPrefix.text = prefix
            cellBinding.tvSuffix.text = suffixs?.get(index)

            // Zero values leave the field empty. The let block yields Unit rather than null, so
            // the hint branch runs only when the entry has no "value" at all.
            var value = tempAnswers[index]["value"]
            value?.let {
                if (it is Float && it > 0f) {
                    cellBinding.evNumber.setText(it.toString())
                } else if (it is Int && it > 0) {
                    cellBinding.evNumber.setText(it.toString())
                }
            } ?: run {
                cellBinding.evNumber.hint = if (isDecimal) "0.00" else "0"
            }
            // Runs once per cell; the call for the last cell reflects every seeded value.
            updateProgress(context, totalNumber)
            // Every cell except the last offers Next; the last offers Done.
            if (index < prefixs.size - 1) {
                cellBinding.evNumber.imeOptions = EditorInfo.IME_ACTION_NEXT
            } else {
                cellBinding.evNumber.imeOptions = EditorInfo.IME_ACTION_DONE
            }
            cellBinding.evNumber.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    v?.clearFocus()
                    // Scans for the child at index + 1. For the last cell nothing matches, so
                    // focus is simply dropped.
                    for(idx in 0 until binding.constantSumContainer.childCount) {
                        if(idx == index + 1) {
                            val nextOne = binding.constantSumContainer.getChildAt(idx)
                            val nextEv = nextOne.findViewById<EditText>(R.id.ev_number)
                            nextEv?.requestFocus()
                            break
                        }
                    }
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    v?.clearFocus()
                    Util.hideKeyBoard(context, v)
                }
                // Returning true consumes every editor action, including ones other than Next and
                // Done.
                true
            }

            cellBinding.evNumber.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    // Commits on focus loss. Blank becomes zero. Decimal text is rounded to two
                    // places, so "3.456" gives round(345.6) / 100 = 3.46, which is written back
                    // into the field. Integer text "12" stores 12. Text that fails to parse keeps
                    // the previous value.
                    if (cellBinding.evNumber.text.toString().isBlank()) {
                        if (isDecimal) {
                            tempAnswers[index] = mapOf<String, Any>("prefix" to prefix, "value" to 0.toFloat())
                        } else {
                            tempAnswers[index] = mapOf<String, Any>("prefix" to prefix, "value" to 0)
                        }
                    } else if (isDecimal && cellBinding.evNumber.text.toString().toFloatOrNull() != null) {
                        val value =
                            cellBinding.evNumber.text.toString().toFloat().let {
                                round(it * 100) / 100
                            }
                        tempAnswers[index] = mapOf<String, Any>("prefix" to prefix, "value" to value)
                        cellBinding.evNumber.setText(value.toString())
                    } else if (!isDecimal && cellBinding.evNumber.text.toString().toIntOrNull() != null) {
                        tempAnswers[index] = mapOf<String, Any>(
                            "prefix" to prefix,
                            "value" to cellBinding.evNumber.text.toString().toInt()
                        )
                    }
                    updateProgress(context, totalNumber)

                    // Hands the question a copy, so later edits to tempAnswers don't change what
                    // was already stored.
                    question.answers = tempAnswers.toList()
                    KmmSurveyDataManager.updateSurveyQuestionWith(question)
                    callback(question)
                    System.out.println(tempAnswers)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(context: Context, totalNumber: Float?) {
        // Made visible even when totalNumber is null, in which case its text is left unchanged.
        binding.tvTotalNumber.visibility = View.VISIBLE
        totalNumber?.let { totalNum ->
            // Sum of all entered values, rounded to two decimals
            val filledNumber = tempAnswers.sumOf {
                when (val usedNumber = it["value"]) {
                    is Float -> usedNumber.toDouble()
                    is Int -> usedNumber.toFloat().toDouble()
                    else -> 0.0
                }
            }.let { number ->
                Math.rint(number * 100.0) / 100.0
            }

            // Text and colour updates are posted through Util.runOnMainThread.
            Util.runOnMainThread {
                if (isDecimal) {
                    binding.tvTotalNumber.text = "$filledNumber  / $totalNum"
                } else {
                    // Integer mode truncates both sides, so a sum of 7.0 against 10.0 shows "7 /
                    // 10".
                    binding.tvTotalNumber.text =
                        "${filledNumber.toInt()} / ${totalNum.toInt()}"
                }

                // Only a sum above the target turns red; a sum equal to or below it uses the base
                // text colour.
                if (filledNumber > totalNum) {
                    binding.tvTotalNumber.setTextColor(
                        context.resources.getColor(
                            CommonR.color.mtk_common_baseRedColor
                        )
                    )
                } else {
                    binding.tvTotalNumber.setTextColor(
                        context.resources.getColor(
                            CommonR.color.mtk_common_baseTextColor
                        )
                    )
                }
            }
        }
    }

    /**
     * When the notifier passes false while the root or a child cell has focus, focus is cleared.
     * This fires the cell's focus-loss commit without any editor action.
     */
    private fun View.addKeyboardShowListener() {
        MTKKeyboardAppearance.addListener {
            if (it == false && this.hasFocus()) {
                this.clearFocus()
            }
        }
    }
}
