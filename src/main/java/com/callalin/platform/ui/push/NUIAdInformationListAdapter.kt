/*
 * Shows the push settings rows in a RecyclerView, each inflated from the simple row layout with a
 * title, an optional description and a switch. The adapter holds the list by reference:
 * getItemList returns the same mutable list it reads, and setItemList swaps it without notifying
 * the RecyclerView, so the caller has to trigger the refresh. Each bind first sets the switch from
 * the item's isChecked and isEnabled. It then sends taps to the listener, which may change that
 * same item.
 */
package com.callalin.platform.ui.push

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUISimpleRecyclerItem

/**
 * The rows of the push settings screen, each a switch; a tap goes to [listener].
 */
internal class NUIAdInformationListAdapter(
    private var items: MutableList<NUIAdInformationItem>,
    private val listener: ItemClickListener,
) : RecyclerView.Adapter<NUIAdInformationListAdapter.ViewHolder>() {

    /**
     * The listener gets the item object held in the list, so any change it makes to that item
     * shows up on the next bind.
     */
    interface ItemClickListener {
        fun onClickItem(v: CompoundButton?, adInformationItem: NUIAdInformationItem)
    }

    fun getItemList(): MutableList<NUIAdInformationItem> = items

    fun setItemList(list: MutableList<NUIAdInformationItem>) {
        items = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.nui_simple_recycler_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(itemView: View) : NUISimpleRecyclerItem<NUIAdInformationItem>(itemView) {
        override fun bind(item: NUIAdInformationItem) {
            binding.title.text = item.title
            binding.descriptionTextView.text = item.description
            // An empty description hides its view (GONE), which collapses the row to the title and
            // the switch.
            binding.descriptionTextView.visibility = if (item.description.isEmpty()) View.GONE else View.VISIBLE
            // Clears the listener left on this recycled view by the row it showed before, until
            // the new one is set below.
            binding.switchButton.setOnClickListener(null)
            binding.switchButton.isChecked = item.isChecked
            binding.switchButton.isEnabled = item.isEnabled
            binding.switchButton.setOnClickListener { view ->
                listener.onClickItem(view as CompoundButton, item)
                // Posted so that the switch reads item.isEnabled again after the click has
                // finished. A listener that changes isEnabled during the click therefore takes
                // effect on this view without a rebind.
                view.post { view.isEnabled = item.isEnabled }
            }
        }
    }
}
