package com.callalin.platform.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The SDK screens' spinning progress indicator, shown over a screen while it waits.
 */
class NUIProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleLarge
) : ProgressBar(context, attrs, defStyleAttr) {
    /**
     * The bar is indeterminate whatever the style or XML says, so no progress value is ever drawn.
     */
    init {
        isIndeterminate = true
    }
}
