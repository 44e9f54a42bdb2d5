/*
 * Data-binding adapter that feeds an items list to a RecyclerView's adapter.
 */
package io.lorralor.android.ext

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.ui.menu.payout.nexon.NexonCashAdapter
import io.lorralor.android.ui.menu.payout.nexon.model.NexonTransaction

@BindingAdapter("items")
fun RecyclerView.bindItems(items: List<Any>) {
    val adapter = adapter
    // Only NexonCashAdapter is handled; any other adapter, or none, ignores the items, and the
    // cast does not check element types.
    when(adapter) {
        is NexonCashAdapter -> @Suppress("UNCHECKED_CAST") adapter.setNexonTransactionItems(items as List<NexonTransaction>)
    }
}
