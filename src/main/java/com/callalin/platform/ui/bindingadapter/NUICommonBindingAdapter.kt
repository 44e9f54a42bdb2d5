/*
 * Lets layouts bind a NUITextViewChangeListener to a NUICommonInputTextView through the
 * textChangeListener attribute, passing a null listener through to setTextViewChangeListener
 * unchanged.
 */
package com.callalin.platform.ui.bindingadapter

import androidx.databinding.BindingAdapter
import com.callalin.platform.ui.common.NUICommonInputTextView
import com.callalin.platform.ui.listener.NUITextViewChangeListener

/** The common input field's textChangeListener binding. */
@BindingAdapter("textChangeListener")
fun setInputTextChangeListener(view: NUICommonInputTextView, listener: NUITextViewChangeListener?) {
    view.setTextViewChangeListener(listener)
}
