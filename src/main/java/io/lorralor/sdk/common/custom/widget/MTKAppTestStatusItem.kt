/*
 * A single title and detail row whose three properties read and write the inflated text views
 * directly, so the view holds no separate copy of its state. Starting values come from XML
 * attributes, with fixed fallbacks when an attribute is absent.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.databinding.MtkApptestStatusItemBinding

class MTKAppTestStatusItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding =
        MtkApptestStatusItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The getter reads the live TextView, so text set elsewhere on that view is returned too.
     */
    var title: String
        get() {
            return binding.apptestStatusTitle.text.toString()
        }
        set(title) {
            binding.apptestStatusTitle.text = title
        }

    var detail: String
        get() {
            return binding.apptestStatusDetail.text.toString()
        }
        set(detail) {
            binding.apptestStatusDetail.text = detail
        }

    /**
     * The getter returns the TextView's current text color for its current state, not necessarily
     * the last value passed to the setter.
     */
    var detailColor: Int
        @ColorInt
        get() {
            return binding.apptestStatusDetail.currentTextColor
        }
        set(@ColorInt detailColor) {
            binding.apptestStatusDetail.setTextColor(detailColor)
        }

    /**
     * Initializers run in declaration order, so binding already exists when these setters use it.
     */
    init {
        // Attr
        val array = context.obtainStyledAttributes(attrs, R.styleable.MTKAppTestStatusItem)
        try {

            // Missing attributes fall back to "Completed", "10 minutes" and the primary color.
            title = array.getString(R.styleable.MTKAppTestStatusItem_mtk_status_title) ?: "Completed"
            detail = array.getString(R.styleable.MTKAppTestStatusItem_mtk_status_detail) ?: "10 minutes"
            detailColor = array.getColor(R.styleable.MTKAppTestStatusItem_mtk_status_color, ContextCompat.getColor(context, R.color.mtk_common_primaryColor))
        } finally {
            // Recycling in finally returns the TypedArray even if a setter throws.
            array.recycle()
        }
    }
}
