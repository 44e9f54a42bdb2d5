/*
 * Text view styled as a tag: a filled rounded rectangle whose color and corner radius come from
 * XML attributes. The style is applied once in the constructor and only when attrs is given.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import io.lorralor.sdk.common.R

class MTKTagTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        attrs?.also {
            val typedArray: TypedArray = context.obtainStyledAttributes(it, R.styleable.MTKTagTextView,  0, 0)
            val backgroundColor: Int? = typedArray.getColor(R.styleable.MTKTagTextView_mtk_tag_tv_background_color, resources.getColor(R.color.mtk_common_baseSeperator))
            val cornerR = resources.getDimension(typedArray.getResourceId(R.styleable.MTKTagTextView_mtk_tag_tv_corner_radius, R.dimen.corner5))
            typedArray.recycle()
            // The padding is in raw pixels, so it does not scale with screen density.
            this.setPadding(20, 6, 20, 6)
            drawbBackground(backgroundColor, cornerR)
        }
    }

    private fun drawbBackground(backgroundColor: Int?, cornerRadius: Float?) {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // The fallbacks for a null radius and a null color give square corners and a red fill.
        drawable.cornerRadius = cornerRadius ?: 0f
        drawable.setColor(backgroundColor ?: Color.RED)
        this.background = drawable
    }
}
