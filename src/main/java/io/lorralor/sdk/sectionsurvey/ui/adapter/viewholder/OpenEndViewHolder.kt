/*
 * Binds an open-ended survey question to one of two editors: a column of single-line boxed fields
 * (short form), or one expanding text editor. Every edit is written back to the question's
 * answers, saved through KmmSurveyDataManager and reported through the callback. In short form,
 * tempShortFormAnswers holds one slot per field, and each field's tag is its slot index, so a
 * change in any field republishes the whole list. The expanding editor keeps only a single trimmed
 * answer, or removes the answer when the text is blank. IME Next and Done actions move focus down
 * the fields, and the listener registered in init drops focus when the keyboard hides.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.custom.MTKKeyboardAppearance
import io.lorralor.sdk.sectionsurvey.databinding.ItemOpenendViewHolderBinding
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmQuestion
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class OpenEndViewHolder(private val binding: ItemOpenendViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Shared by all short-form fields of the current bind. Each bind resets it to
     * maxShortFormCount empty strings, and slot i always mirrors the field tagged i.
     */
    val tempShortFormAnswers: MutableList<String> = mutableListOf()

    init {
        // Registered once per holder, not per bind, since the notifier keeps every listener until
        // the activity is destroyed. The root holds whichever field, short-form or expanding, has
        // focus.
        addKeyboardShowListener(binding.root)
    }

    /**
     * A null question leaves the views as they were last bound. Both editors are hidden first so
     * that only the branch chosen below becomes visible.
     */
    fun onBind(context: Context, question: KmmSurveyQuestion?, callback: (KmmSurveyQuestion) -> Unit) {
        question?.let {
            setHeaderArea(it)
            setAttachmentInteractions()
            setQuestionNumberAndGuideText(context, it)

            binding.expandingEditText.contentDescription = it.question?.getLocalizedText()
            binding.expandingEditText.visibility = View.GONE
            binding.shortFormContainer.visibility = View.GONE
            if(it.question?.openEndRule?.isShortForm == true) {
                binding.shortFormContainer.visibility = View.VISIBLE
                Util.setDivider(binding.shortFormContainer, true, 0)
                // The fields are rebuilt from scratch on every bind, so a recycled holder never
                // keeps the fields or text listeners of an earlier question.
                binding.shortFormContainer.removeAllViews()
                // Missing counts default to one field each. The minimum only decides which hints
                // say the field is required.
                val minShortFormCount = it.question?.openEndRule?.minShortFormCount ?: 1
                val maxShortFormCount = it.question?.openEndRule?.maxShortFormCount ?: 1

                tempShortFormAnswers.clear()
                for(i in 0 until maxShortFormCount) {
                    tempShortFormAnswers.add("")
                }
                // Stored answers overwrite slots by position. For example, max 3 with answers
                // ["a","b"] gives ["a","b",""].
                if(!it.answers.isNullOrEmpty()) {
                    it.answers?.forEachIndexed loop@ { index, answer ->
                        // answers beyond the field count are ignored
                        if(index >= maxShortFormCount) return@loop
                        tempShortFormAnswers.removeAt(index)
                        tempShortFormAnswers.add(index, answer as String)
                    }
                }
                for (i in 0 until maxShortFormCount) {
                    val singleShortForm = MTKBoxedTextField(context, null)
                    singleShortForm.tag = i

                    singleShortForm.contentDescription = "$i field"
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.setMargins(36, 8, 52, 0)
                    singleShortForm.layoutParams = params
                    // Fields whose index is below minShortFormCount get the required hint. For
                    // example, min 2 and max 3 mark fields 0 and 1.
                    if(i < minShortFormCount) singleShortForm.setHintText(context.resources.getString(R.string.common_text_answer) + " (" + context.resources.getString(R.string.common_text_required) + ")")
                    else singleShortForm.setHintText(context.resources.getString(R.string.common_text_answer))

                    binding.shortFormContainer.addView(singleShortForm)

                    singleShortForm.setInputType(getKeyboardType(it.question))
                    // The field is filled before the change callback is attached, so restoring
                    // stored text does not save or notify.
                    singleShortForm.textField.setText(tempShortFormAnswers[i])

                    singleShortForm.textField.isFocusableInTouchMode = true
                    singleShortForm.editText?.isSingleLine = true
                    // Null text is ignored. Otherwise the slot at this field's tag is replaced,
                    // and a copy of all slots, empty ones included, becomes the answers before
                    // saving and notifying.
                    singleShortForm.setOnTextChangedCallBack { text ->
                        if (text != null) {
                            tempShortFormAnswers.removeAt(singleShortForm.tag as Int)
                            tempShortFormAnswers.add(singleShortForm.tag as Int, text)

                            it.answers = tempShortFormAnswers.toList()
                            KmmSurveyDataManager.updateSurveyQuestionWith(it)
                            callback(it)
                        }
                    }


                    // keyboard - next, done
                    if (singleShortForm.tag == maxShortFormCount - 1) {
                        singleShortForm.textField.imeOptions = EditorInfo.IME_ACTION_DONE
                    } else {
                        singleShortForm.textField.imeOptions = EditorInfo.IME_ACTION_NEXT
                    }

                    singleShortForm.textField.setOnEditorActionListener { _, actionId, _ ->
                        when (actionId) {
                            EditorInfo.IME_ACTION_NEXT -> {
                                singleShortForm.textField.clearFocus()
                                // Children are added in tag order right after removeAllViews, so
                                // the child at tag+1 is the next field. The last field has no next
                                // child and simply loses focus.
                                if (binding.shortFormContainer.childCount > ((singleShortForm.tag) as Int + 1))
                                    (binding.shortFormContainer.getChildAt((singleShortForm.tag) as Int + 1) as? MTKBoxedTextField)?.textField?.requestFocus()
                            }
                            EditorInfo.IME_ACTION_DONE -> {
                                singleShortForm.textField.clearFocus()
                                Util.hideKeyBoard(context, singleShortForm.textField)
                            }
                            else -> {
                            }
                        }
                        // Returning true consumes every editor action, including the ones the else
                        // branch ignores.
                        true
                    }
                }
            }
            else {
                binding.expandingEditText.visibility = View.VISIBLE
                binding.expandingEditText.clearTextEdit()

                binding.expandingEditText.setInputType(getKeyboardType(it.question))
                // The editor is prefilled with the first stored answer when it is a String. Each
                // change is trimmed: "  hi " stores ["hi"], while blank or null text sets answers
                // to null and removes the stored answer. The callback runs in both cases.
                binding.expandingEditText.setupTextEdit(it.answers?.firstOrNull() as? String, it.question?.openEndRule?.getLocalizedUserInputPlaceHolder()) { text ->
                    val validatedText = text?.trim()?.takeIf { t -> t.isNotBlank() }

                    validatedText?.let { value ->
                        it.answers = listOf(value)
                        KmmSurveyDataManager.updateSurveyQuestionWith(it)

                        callback(it)
                    } ?: run {
                        it.answers = null
                        KmmSurveyDataManager.removeAnswer(it)
                        callback(it)
                    }
                }
            }
        }
    }

    /**
     * Acts only on a hide event. If no view inside the root has focus, nothing happens.
     */
    private fun addKeyboardShowListener(view: View) {
        MTKKeyboardAppearance.addListener { show ->
            if (!show && view.hasFocus()) {
                view.clearFocus()
            }
        }
    }

    /**
     * Maps the rule's keyboardType string to InputType flags. Null or unknown values fall back to
     * plain text.
     */
    private fun getKeyboardType(question: KmmQuestion?): Int {
        return when(question?.openEndRule?.keyboardType) {
            "number" -> InputType.TYPE_CLASS_NUMBER
            "decimal" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> InputType.TYPE_CLASS_TEXT
        }
    }

    companion object {
        /**
         * Inflates without attaching to the parent, because the RecyclerView attaches item views
         * itself.
         */
        fun from(parent: ViewGroup): OpenEndViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemOpenendViewHolderBinding.inflate(inflater, parent, false)

            return OpenEndViewHolder(binding)
        }
    }
}
