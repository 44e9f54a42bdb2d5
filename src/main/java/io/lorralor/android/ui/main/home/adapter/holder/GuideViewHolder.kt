/*
 * Binds a GuideItem to a home guide cell and chooses its height, padding and three colours from
 * the item's index and from whether the list is horizontal. The constructor adds a single click
 * listener. That listener reads the item stored by the latest bind, so a tap before any bind does
 * nothing. bind sets the layout first and then applies the colour triple. It ends with
 * executePendingBindings so the data-bound item shows at once.
 */
package io.lorralor.android.ui.main.home.adapter.holder

import android.content.Context
import android.graphics.ColorFilter
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.R
import io.lorralor.android.databinding.ItemHomeGuideNewBinding
import io.lorralor.android.ui.main.home.model.GuideItem
import io.lorralor.sdk.common.util.Util

class GuideViewHolder(private val binding: ItemHomeGuideNewBinding, private val itemClickEvent: ((index: Int) -> Unit)): RecyclerView.ViewHolder(binding.root) {

    /**
     * Set by each bind and null until the first one, which is why the click listener uses a safe
     * call.
     */
    private var guideItem: GuideItem? = null
    init {
        itemView.setOnClickListener { view ->
            guideItem?.let {
                itemClickEvent(it.index)
                // Indexes 6 and 2 still report the click but skip the haptic; every other index
                // fires it after the callback.
                if (it.index != 6 && it.index != 2) {
                    Util.addHaptic(view)
                }
            }
        }
    }

    /**
     * Callers must check for API level Q or later before calling bind.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun bind(context: Context?, item: GuideItem, horizontalLayoout: Boolean) {
        guideItem = item
        binding.actionButtonLl.visibility = View.VISIBLE
        binding.setItem(item)
        // Horizontal cells fill the parent's height and get padding on the left only. The colours
        // follow index 2 to 6, and any other index gets the primary colour. For example, index 4
        // gives a teal background with dark title and content text.
        val colorPairs = if(horizontalLayoout) {
            itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.setPadding(itemView.context.resources.getDimensionPixelOffset(R.dimen.home_cell_side_body_margin), 0, 0, 0)
            itemView.requestLayout()
            // guideItem was set to item a few lines above, so this is item.index.
            when(guideItem?.index) {
                2 -> {
                    val bgColor = Triple(
                        colorFromId(context, R.color.mtk_common_colorPrimary),
                        colorFromId(context, R.color.mtk_common_lightTextColor),
                        colorFromId(context, R.color.lightText2Color))
                        // A blank action text hides the action button, but only for index 2 in
                        // horizontal mode. Every bind first makes the button visible again, so a
                        // recycled holder does not keep it hidden.
                        if (guideItem!!.actionText == "") {
                            binding.actionButtonLl.visibility = View.GONE
                        }
                        bgColor
                }
                3 -> {
                    val bgColor = Triple(
                        colorFromId(context, R.color.mtk_common_baseIndigoColor),
                        colorFromId(context, R.color.mtk_common_lightTextColor),
                        colorFromId(context, R.color.lightText2Color))
                    bgColor
                }
                4 -> {
                    val bgColor = Triple(
                        colorFromId(context, R.color.mtk_common_baseTealColor),
                        colorFromId(context, R.color.mtk_common_darkTextColor),
                        colorFromId(context, R.color.darkText2Color))
                    bgColor
                }
                5 -> {

                    val bgColor = Triple(
                        colorFromId(context, R.color.mtk_common_baseYellowColor),
                        colorFromId(context, R.color.mtk_common_darkTextColor),
                        colorFromId(context, R.color.darkText2Color))
                    bgColor
                }
                6 -> {
                    Triple(
                        colorFromId(context, R.color.basePurpleColor),
                        colorFromId(context, R.color.mtk_common_lightTextColor),
                        colorFromId(context, R.color.lightText2Color))
                }
                else -> {
                    Triple(
                        colorFromId(context, R.color.mtk_common_primaryColor),
                        colorFromId(context, R.color.mtk_common_lightTextColor),
                        colorFromId(context, R.color.lightText2Color))
                }
            }
        } else {
            // Vertical cells get padding on both sides. Only index 1 gets the taller banner
            // height; every other index uses the compact height.
            val layoutParams = itemView.layoutParams
            if(guideItem?.index == 1) {
                layoutParams.height = itemView.context.resources.getDimensionPixelOffset(R.dimen.home_banner_height)
            } else {
                layoutParams.height = itemView.context.resources.getDimensionPixelOffset(R.dimen.home_banner_compact_height)
            }
            itemView.setPadding(itemView.context.resources.getDimensionPixelOffset(R.dimen.home_cell_side_body_margin), 0, itemView.context.resources.getDimensionPixelOffset(R.dimen.home_cell_side_body_margin), 0)
            itemView.requestLayout()

            // Vertical colours ignore the horizontal mapping. Index 3 here gets the base2
            // background and base text colours, not indigo.
            if(guideItem?.index == 1) {
                Triple(
                    colorFromId(context, R.color.mtk_common_primaryColor),
                    colorFromId(context, R.color.mtk_common_lightTextColor),
                    colorFromId(context, R.color.lightText2Color))
            } else {
                Triple(
                    colorFromId(context, R.color.mtk_common_base2BackgroundColor),
                    colorFromId(context, R.color.mtk_common_baseTextColor),
                    colorFromId(context, R.color.mtk_common_base2TextColor))
            }
        }

        // In the triple, first is the background. Second colours the title, the arrow tint and the
        // action title, and third colours the content text.
        binding.run {
            backgroundContainer.changeBGColorTo(colorPairs.first!!)
            tvTitle.setTextColor(colorPairs.second!!)
            tvContent.setTextColor(colorPairs.third!!)
            arrowImage.colorFilter = bgColorFilterFromId(colorPairs.second!!)
            actionButtonTitle.setTextColor(colorPairs.second!!)
            // This flushes the setItem binding now instead of on the next frame, so the views hold
            // this item's text before RecyclerView measures the row.
            executePendingBindings()
        }
    }

    /**
     * The colour comes from the itemView's resources, but it is resolved against the passed
     * context's theme. A null context resolves it with no theme.
     */
    private fun colorFromId(context: Context?, id: Int): Int {
        return itemView.context.resources.getColor(id, context?.theme)
    }

    /**
     * Takes a resolved colour value, not a resource id. SRC_ATOP tints only the arrow's opaque
     * pixels. The compat call returns null if the blend mode is unavailable, and a null filter
     * leaves the arrow untinted.
     */
    private fun bgColorFilterFromId(id: Int): ColorFilter? {
        return BlendModeColorFilterCompat.createBlendModeColorFilterCompat(id, BlendModeCompat.SRC_ATOP)
    }
}
