package com.callalin.platform.ui.web

import android.view.View
import android.view.ViewGroup

/**
 * The top child: the window that was added last.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : View> ViewGroup.getChild(): T = getChildAt(childCount - 1) as T
