package com.callalin.platform.ui.common.model

import android.view.View
import com.callalin.platform.ui.base.NUIClickListener

/**
 * What the SDK's top app bar shows: a title, the back and close buttons' visibility, and the
 * listener both buttons call (with the clicked view).
 */
class NUICommonTitleBarInfo @JvmOverloads constructor(
    val title: String? = null,
    val backButtonVisibility: Int = View.GONE,
    val closeButtonVisibility: Int = View.VISIBLE,
    val clickListener: NUIClickListener? = null
)
