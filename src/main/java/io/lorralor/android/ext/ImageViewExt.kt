/*
 * Data-binding adapter that sets an ImageView's drawable from a resource id.
 */
package io.lorralor.android.ext

import android.widget.ImageView
import androidx.databinding.BindingAdapter

@BindingAdapter("imageResource")
fun ImageView.bindResource(resource: Int) {
    setImageResource(resource)
}
