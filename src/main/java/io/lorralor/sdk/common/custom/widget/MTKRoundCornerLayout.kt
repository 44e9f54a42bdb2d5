/*
 * Rounded-corner linear layout whose background, border and corners come from styled XML
 * attributes, with an optional ripple and an optional centered loading spinner. The constructor
 * reads the attributes into the fields and then calls makeBGDrawable. That method builds a
 * GradientDrawable, wraps it in a RippleDrawable when hasRipple is set, and attaches a hidden 24dp
 * ProgressBar as an extra child when hasLoading is set. The color-change methods store the new
 * color and rebuild through the same method, and the loading methods swap the children's
 * visibility on the main looper so that the spinner shows alone while the layout is disabled.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util

open class MTKRoundCornerLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var progressBar: ProgressBar? = null
    var hasRipple = false
    var hasLoading = false

    var onlyTopRound = false

    var backgroundColor: Int? = null
    var borderWidth: Float = 0.0f
    var borderColor: Int? = null
    var cornerR: Float = 0.0f

    init {
        attrs?.also {
            val typedArray: TypedArray = context.obtainStyledAttributes(it, R.styleable.MTKRoundCornerLayout, 0, 0)
            hasRipple = typedArray.getBoolean(R.styleable.MTKRoundCornerLayout_mtk_add_ripple, false)
            hasLoading = typedArray.getBoolean(R.styleable.MTKRoundCornerLayout_mtk_add_loading, false)
            onlyTopRound = typedArray.getBoolean(R.styleable.MTKRoundCornerLayout_mtk_only_top_round, false)
            backgroundColor = typedArray.getColor(R.styleable.MTKRoundCornerLayout_mtk_background_color, resources.getColor(R.color.mtk_common_primaryColor))
            borderWidth = typedArray.getFloat(R.styleable.MTKRoundCornerLayout_mtk_border_width, 0.0f)
            borderColor = typedArray.getColor(R.styleable.MTKRoundCornerLayout_mtk_border_color, resources.getColor(R.color.mtk_common_transparent))
            // Radius comes from a dimension resource id (default corner3), already resolved to
            // pixels by getDimension.
            cornerR = resources.getDimension(typedArray.getResourceId(R.styleable.MTKRoundCornerLayout_mtk_corner_radius, R.dimen.corner3))
            typedArray.recycle()

            // The background and spinner are built here only when attrs is present, so a layout
            // made with null attrs keeps its default background and gets no spinner.
            makeBGDrawable(borderColor!!, borderWidth)
        }
    }

    private fun makeBGDrawable(borderColor: Int, borderWidth: Float) {
        val rippleColor = ColorStateList.valueOf(resources.getColor(R.color.mtk_common_baseGrayColor))
        val drawable = GradientDrawable()
        // The stroke width is truncated to whole pixels, so a border width of 1.7 draws a 1 px
        // stroke.
        drawable.setStroke(borderWidth.toInt(), borderColor)
        if (backgroundColor != null) drawable.setColor(backgroundColor!!)

        if (onlyTopRound) {
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so with cornerR 12 the top corners get 12 px and the bottom
            // corners stay square.
            drawable.cornerRadii = floatArrayOf(cornerR, cornerR, cornerR, cornerR, 0f, 0f, 0f, 0f)
        } else {
            drawable.cornerRadius = cornerR
        }

        this.background = if (hasRipple) {
            this.isHapticFeedbackEnabled = true
            RippleDrawable(rippleColor, drawable, null)
        } else {
            drawable
        }

        if (hasLoading) {
            // drop the spinner from a previous call so only one stays attached
            progressBar?.let { this.removeView(it) }
            progressBar = ProgressBar(context)
            val layoutParams = LayoutParams(Util.convertDpToPixel(context, 24f).toInt(), Util.convertDpToPixel(context, 24f).toInt())
            layoutParams.gravity = Gravity.CENTER
            // The spinner uses the light text tint only when the background equals the primary
            // color, and any other background gets the base text tint.
            if (backgroundColor == null || backgroundColor != resources.getColor(R.color.mtk_common_primaryColor)) {
                progressBar?.indeterminateTintList = ColorStateList.valueOf(resources.getColor(R.color.mtk_common_baseTextColor))
            } else {
                progressBar?.indeterminateTintList = ColorStateList.valueOf(resources.getColor(R.color.mtk_common_lightTextColor))
            }
            progressBar?.layoutParams = layoutParams
            progressBar?.visibility = View.GONE
            progressBar?.also { this.addView(it) }
        }
    }

    fun showLoadingIndicator() {
        if (hasLoading && progressBar?.visibility != View.VISIBLE) {
            // main thread immediately
            Handler(Looper.getMainLooper()).post {
                // The spinner is a child as well, so this loop hides it too, which is why it must
                // be made visible after the loop.
                repeat(this.childCount) {
                    this.getChildAt(it).visibility = View.GONE
                }
                this.isEnabled = false
                this.progressBar?.visibility = View.VISIBLE
            }
        }
    }

    fun hideLoadingIndicator() {
        if (hasLoading && progressBar?.visibility != View.GONE) {
            // main thread immediately
            Handler(Looper.getMainLooper()).post {
                // This loop shows the spinner as well, so setting it GONE afterwards is what hides
                // it again.
                repeat(this.childCount) {
                    this.getChildAt(it).visibility = View.VISIBLE
                }
                this.isEnabled = true
                this.progressBar?.visibility = View.GONE
            }
        }
    }

    /**
     * Rebuilding also replaces the spinner with a fresh hidden one that is tinted against the new
     * color.
     */
    fun changeBGColorTo(color: Int) {
        backgroundColor = color
        makeBGDrawable(borderColor!!, borderWidth)
    }

    fun changeBorderColorTo(color: Int) {
        borderColor = color
        makeBGDrawable(borderColor!!, borderWidth)
    }
}
