/*
 * Picks the spinner drawable for a progress bar from the platform name, a size code and a video
 * flag. The size code and flag are read from XML attributes in the constructor, which applies them
 * at once. Changing them later has no visible effect until `setUpProgressBar` runs again.
 */
package io.lorralor.sdk.common.custom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util

class MTKProgressBarRound : ProgressBar {

    companion object {

    }

    /**
     * Public and mutable, but a new value is used only on the next `setUpProgressBar` call.
     */
    var size: Int? = null
    private var isVideoPurpose: Boolean = false


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MTKProgressBarRound,
            0, 0
        ).apply {
            try {
                // A missing attribute gives 0, the small spinner.
                size = getInteger(R.styleable.MTKProgressBarRound_mtk_progress_bar_size, 0)
                isVideoPurpose = getBoolean(R.styleable.MTKProgressBarRound_mtk_progress_bar_purpose, false)
                setUpProgressBar()
            } finally {
                recycle()
            }
        }
    }

    /**
     * Stores the flag only; the drawable already set stays until `setUpProgressBar` is called
     * again.
     */
    fun setVideoPurpose(isVideoPurpose: Boolean) {
        this.isVideoPurpose = isVideoPurpose
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun setUpProgressBar() {
        // The platform string selects the `nf_` drawable family; any other value uses the `mtk_`
        // family.
        indeterminateDrawable = if(Util.currentPlatfrom == "nexon") {
            // Size 1 gives the large spinner, or its video variant when the flag is set. Size 0,
            // any other number or null gives the small one, so a size of 2 also shows small.
            when(size) {
                1 -> if(isVideoPurpose) resources.getDrawable(R.drawable.nf_loading_large_video, context.theme) else resources.getDrawable(R.drawable.nf_loading_large, context.theme)
                0 -> resources.getDrawable(R.drawable.nf_loading_small, context.theme)
                else -> resources.getDrawable(R.drawable.nf_loading_small, context.theme)
            }
        } else {
            when(size) {
                1 -> if(isVideoPurpose) resources.getDrawable(R.drawable.mtk_loading_large_video, context.theme) else resources.getDrawable(R.drawable.mtk_loading_large, context.theme)
                0 -> resources.getDrawable(R.drawable.mtk_loading_small, context.theme)
                else -> resources.getDrawable(R.drawable.mtk_loading_small, context.theme)
            }
        }
    }
}
