package io.lorralor.android.ui.menu.payout.nexon

import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.databinding.ItemNexonCashBinding
import io.lorralor.android.ui.menu.payout.nexon.model.NexonTransaction

/**
 * One Nexon cash transaction row; the row's binding writes its description, amount and date.
 */
class NexonCashViewHolder(private val binding: ItemNexonCashBinding) : RecyclerView.ViewHolder(binding.root) {

    fun onBind(item: NexonTransaction) {
        binding.setItem(item)
        // The binding is applied now rather than on the next frame, so a recycled row never shows
        // its previous item.
        binding.executePendingBindings()
    }
}
