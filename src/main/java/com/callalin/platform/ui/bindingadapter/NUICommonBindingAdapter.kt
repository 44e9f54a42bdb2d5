package com.callalin.platform.ui.bindingadapter

import com.callalin.platform.ui.common.NUICommonInputTextView
import com.callalin.platform.ui.listener.NUITextViewChangeListener

/** The common input field's textChangeListener binding. */
fun setInputTextChangeListener(view: NUICommonInputTextView, listener: NUITextViewChangeListener?) {
    // The bound value goes to the view unchanged, null included.
    view.setTextViewChangeListener(listener)
}
