/*
 * Shows NexonTransaction rows in a RecyclerView. Each row is inflated with data binding and filled
 * by NexonCashViewHolder.onBind. setNexonTransactionItems replaces the whole list and redraws
 * every row.
 */
package io.lorralor.android.ui.menu.payout.nexon

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.R
import io.lorralor.android.databinding.ItemNexonCashBinding
import io.lorralor.android.ui.menu.payout.nexon.model.NexonTransaction

class NexonCashAdapter: RecyclerView.Adapter<NexonCashViewHolder>() {
    private val transactionItems: MutableList<NexonTransaction> = mutableListOf()

    fun setNexonTransactionItems(transactionItems: List<NexonTransaction>) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the rows until this is called again.
        this.transactionItems.clear()
        this.transactionItems.addAll(transactionItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NexonCashViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = DataBindingUtil.inflate<ItemNexonCashBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_nexon_cash,
            parent,
            false
        )
        return NexonCashViewHolder(binding!!)
    }

    override fun onBindViewHolder(holder: NexonCashViewHolder, position: Int) {
        holder.onBind(transactionItems[position])
    }

    override fun getItemCount(): Int = transactionItems.size
}
