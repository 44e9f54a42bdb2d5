/*
 * Shows a nullable list of payout methods in a RecyclerView. Each row gets a PayoutViewHolder that
 * shares this adapter's context and the listener that receives the tapped method.
 */
package io.lorralor.android.ui.menu.payout.setup.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.lorralor.android.databinding.ItemPayoutBinding
import io.lorralor.sharedmodule.model.KmmMyPayoutMethod

class PayoutSetupAdapter(
    private val context: Context,
    private val listener: OnPayoutClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so callers must trigger the refresh
     * themselves. A null list shows no rows.
     */
    var payouts: List<KmmMyPayoutMethod>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemPayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PayoutViewHolder(context, listener, binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val payout = payouts!![position]
        (holder as PayoutViewHolder).onBind(payout)
    }

    override fun getItemCount(): Int = payouts?.size ?: 0

    interface OnPayoutClickListener {
        fun onClick(payout: KmmMyPayoutMethod)
    }
}
