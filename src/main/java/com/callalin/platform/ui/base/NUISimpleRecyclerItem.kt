/*
 * Provides a RecyclerView holder that binds a fixed item layout once and leaves filling it per
 * item to subclasses.
 */
package com.callalin.platform.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBinding

abstract class NUISimpleRecyclerItem<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = NuiSimpleRecyclerItemBinding.bind(itemView)

    abstract fun bind(item: T)
}
