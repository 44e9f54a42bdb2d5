/*
 * Feeds a RecyclerView with guide cards. setBannerItems swaps the whole list and redraws,
 * onCreateViewHolder inflates one data-binding layout per card, and onBindViewHolder gives the
 * holder the context, the item and the current layout flag.
 */
package io.lorralor.android.ui.main.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.R
import io.lorralor.android.databinding.ItemHomeGuideNewBinding
import io.lorralor.android.ui.main.home.adapter.holder.GuideViewHolder
import io.lorralor.android.ui.main.home.model.GuideItem

class GuideAdapter(private val context: Context?,
                   private val itemClickEvent: (Int) -> Unit)
    : RecyclerView.Adapter<GuideViewHolder>() {
    private val guideItems = mutableListOf<GuideItem>()
    private var horizontalLayout = false

    /**
     * Copies the given items rather than keeping the caller's list, then refreshes every row
     * because no per-item change is reported.
     */
    fun setBannerItems(guideItems: List<GuideItem>) {
        this.guideItems.clear()
        this.guideItems.addAll(guideItems)
        notifyDataSetChanged()
    }

    /**
     * This does not notify the adapter, so the new value only reaches cards bound afterwards; call
     * it before setBannerItems to affect every card.
     */
    fun horizontalLayout(horizontalLayout: Boolean) {
        this.horizontalLayout = horizontalLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<ItemHomeGuideNewBinding>(layoutInflater, R.layout.item_home_guide_new, parent, false)
        return GuideViewHolder(binding!!, itemClickEvent)
    }

    override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
        holder.bind(context, guideItems.get(position), horizontalLayout)
    }

    override fun getItemCount() = guideItems.size
}
