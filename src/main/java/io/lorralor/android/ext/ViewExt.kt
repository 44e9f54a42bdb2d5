/*
 * Data-binding adapter; false maps to GONE, so a hidden view takes no layout space.
 */
package io.lorralor.android.ext

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("isVisible")
fun View.bindIsVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}
