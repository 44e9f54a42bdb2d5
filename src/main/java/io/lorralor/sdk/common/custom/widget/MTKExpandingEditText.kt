/*
 * Wraps an inflated edit text in a tappable constraint layout and reports typed text through one
 * stored callback. setupTextEdit must be called first: it registers this view as the text watcher,
 * fills in HTML-formatted initial text and a placeholder, and makes taps on the surrounding layout
 * focus the field. afterTextChanged forwards text only while the field has focus.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.databinding.MtkExpandingEditTextBinding
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util

class MTKExpandingEditText(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), TextWatcher {
    val binding =
        MtkExpandingEditTextBinding.inflate(LayoutInflater.from(getContext()),
            this, true)
    var callBack: ((String) -> Unit)? = null

    fun clearTextEdit() {
        binding.editText.setText("")
    }

    val text: String
        get() = binding.editText.text.toString()

    // Intentionally does nothing.
    fun setInputType(type: Int) {
    }

    fun setupTextEdit(
        s: String?,
        customPlaceholder: String?,
        onTextChangedCallback: ((String) -> Unit)?
    ) {
        // The watcher is added before setText, but the focus check in afterTextChanged keeps the
        // initial text, and clearTextEdit while unfocused, from reaching the callback; each call
        // adds another watcher.
        binding.editText.addTextChangedListener(this)
        binding.editText.isFocusableInTouchMode = true

        callBack = onTextChangedCallback

        s?.let {
            val text: String = s
            val formattedHTML: Spanned? = HtmlUtil.getHTMLTextFromText(text)
            binding.editText.setText(formattedHTML)
        }

        // A null placeholder falls back to the common_text_write_your_answer string.
        customPlaceholder ?.let {
            binding.editText.setHint(customPlaceholder)
        } ?: kotlin.run {
            binding.editText.setHint(getContext().resources.getString(R.string.common_text_write_your_answer))
        }

        // A tap anywhere in the base layout gives haptic feedback and moves focus to the edit
        // text.
        binding.baseLayout.setOnClickListener { view: View? ->
            if (view != null) {
                Util.addHaptic(view)
            }
            binding.editText.requestFocus()
        }
    }

    override
    fun afterTextChanged(s: Editable?) {
        if (binding.editText.hasFocus()) {
            callBack?.invoke(s.toString())
        }
    }

    override
    fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    companion object {
        private var keyboardType = KeyBoardType.general

        enum class KeyBoardType {
            email, number, decimal, general
        }
    }
}
