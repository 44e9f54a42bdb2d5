package com.callalin.platform.ui.listener

/** Hears each edit of an input field's text (NUICommonInputTextView), the clear button's included. */
fun interface NUITextViewChangeListener {
    /**
     * text is nullable, so a listener must handle null as well as empty text.
     */
    fun onTextViewChanged(text: CharSequence?)
}
