/*
 * Adds a View extension that runs a lambda behind the NUIClickListener double-click filter.
 */
@file:JvmName("NUIClickListenerKt")

package com.callalin.platform.ui.base

import android.view.View

fun View.setOnSwallowClickListener(callback: (View) -> Unit) {
    this.setOnClickListener(object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            callback(view)
        }
    })
}
