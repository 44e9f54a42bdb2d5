/*
 * Hosts an inflated binding whose inner Material layout and edit text hold the hint, end icon and
 * text, so every setter here reaches through binding rather than configuring this TextInputLayout
 * itself. Callers read and shape the text through plain methods, with property twins for Kotlin
 * access. Edits reach callers by three paths: watchers added by addTextChangeListener, one stored
 * callback fed by this class acting as its own TextWatcher, and an IME done listener.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import com.google.android.material.textfield.TextInputLayout
import io.lorralor.sdk.common.databinding.MtkTextInputLayoutBinding

open class MTKBoxedTextField(context: Context, attrs: AttributeSet?) : TextInputLayout(context, attrs),
    TextWatcher {
    val binding =
        MtkTextInputLayoutBinding.inflate(LayoutInflater.from(getContext()),
            this, true)

    fun setHintText(hint: String) {
        binding.baseLayoutInternal.hint = hint
    }

    fun getTextField(): MTKTextInputEditText {
        return binding.textFieldInternal
    }

    /**
     * The same field as getTextField(), for callers that read it as a property.
     */
    val textField: MTKTextInputEditText
        /**
         * JvmName keeps the generated getter from clashing with getTextField() on the JVM;
         * inputType and text below rely on the same trick.
         */
        @JvmName("textField") get() = binding.textFieldInternal

    fun setInputType(inputType: Int) {
        binding.textFieldInternal.inputType = inputType
    }

    var inputType: Int
        @JvmName("inputType") get() = binding.textFieldInternal.inputType
        @JvmName("inputType") set(value) = setInputType(value)

    /**
     * Enabling shows the password toggle and forces a text password input type; disabling only
     * switches to the clear-text icon and leaves the input type as it was.
     */
    fun setPasswordToggle(enable: Boolean) {
        if (enable) {
            binding.baseLayoutInternal.endIconMode = END_ICON_PASSWORD_TOGGLE
            setInputType(InputType.TYPE_CLASS_TEXT
                or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        } else {
            binding.baseLayoutInternal.endIconMode = END_ICON_CLEAR_TEXT
        }
    }

    fun disableEmoji() {
        val editText = binding.textFieldInternal
        val EMOJI_FILTER = EmojiExcludeFilter()

        // Assigning a new array replaces every filter already on the field, such as a length
        // limit, with the emoji filter alone.
        editText.filters = arrayOf(EMOJI_FILTER)
    }

    fun getText(): String {
        return binding.textFieldInternal.text.toString()
    }

    val text: String
        @JvmName("text") get() = getText()

    fun addTextChangeListener(
        beforeBlock: ((CharSequence?, Int, Int, Int) -> Unit)?,
        changeBlock: ((CharSequence?, Int, Int, Int) -> Unit)?,
        afterBlock: ((Editable?) -> Unit)?
    ) {
        // Each call adds another watcher that nothing here removes; null blocks are skipped, so a
        // caller can listen to a single phase.
        binding.textFieldInternal.addTextChangedListener(object : TextWatcher {
            override
            fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeBlock?.invoke(s, start, count, after)
            }

            override
            fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                changeBlock?.invoke(s, start, before, count)
            }

            override
            fun afterTextChanged(s: Editable?) {
                afterBlock?.invoke(s)
            }
        })
    }

    fun setRightDrawble (id: Int, onClickListener: View.OnClickListener) {
        binding.baseLayoutInternal.setEndIconDrawable(id)
        binding.baseLayoutInternal.isEndIconVisible = true
        binding.baseLayoutInternal.endIconDrawable?.setBounds(5,5,5,5)
        binding.baseLayoutInternal.setEndIconOnClickListener { v -> onClickListener.onClick(v) }
    }

    fun setFocusChangeListener (callback: (View, Boolean)->Unit) {
        binding.textFieldInternal.setOnFocusChangeListener { v, hasFocus -> callback(v, hasFocus) }
    }

    private var textChangeCallback: ((String) -> Unit)? = null
    /**
     * Returning an empty string drops the whole inserted chunk once any one character is a
     * surrogate or an OTHER_SYMBOL, while returning null accepts the input unchanged; pasting two
     * letters followed by a surrogate pair therefore inserts nothing.
     */
    class EmojiExcludeFilter : InputFilter {
        override fun filter(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            for (i in start until end) {
                val type = Character.getType(source.get(i))
                if (type == Character.SURROGATE.toInt() ||
                    type == Character.OTHER_SYMBOL.toInt()) {
                    return ""
                }
            }
            return null
        }
    }

    /**
     * Registers this view as a watcher on every call, so calling it twice fires the stored
     * callback twice per edit; only the latest callback is kept.
     */
    fun setOnTextChangedCallBack (callback: (String) -> Unit ) {
        binding.textFieldInternal.addTextChangedListener(this)
        this.textChangeCallback = callback
    }

    /**
     * Forces single-line plain text, which drops any password variation set earlier, and shows a
     * done key; the listener returns true for every action, but the callback receives the text
     * only for IME_ACTION_DONE.
     */
    fun setImeDoneActionCallBack (callback: (String) -> Unit ) {
        binding.textFieldInternal.maxLines = 1
        this.setInputType(InputType.TYPE_CLASS_TEXT)

        binding.textFieldInternal.imeOptions = EditorInfo.IME_ACTION_DONE

        binding.textFieldInternal.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE){
                callback(v.text.toString())
            }
            true
        }
    }

    override
    fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override
    fun afterTextChanged(s: Editable?) {
        textChangeCallback?.invoke(s.toString())
    }
}
