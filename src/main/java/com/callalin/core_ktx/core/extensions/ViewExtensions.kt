package com.callalin.core_ktx.core.extensions

import android.content.res.Resources
import android.util.TypedValue

/**
 * This many dp in pixels of the device's display.
 */
fun Float.dpToPx(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
