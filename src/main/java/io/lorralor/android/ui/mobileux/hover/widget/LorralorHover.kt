/*
 * Builds the floating hover button as a Lottie animation view. It is sized 56dp square with 8dp
 * margins at start and end, and drawn over the hover button background. Its animation starts
 * looping as soon as the view is constructed.
 */
package io.lorralor.android.ui.mobileux.hover.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import io.lorralor.android.R
import io.lorralor.android.util.Util

class LorralorHover(context: Context): LottieAnimationView(context) {

    companion object {}

    init {
        init(context)
    }

    private fun init(context: Context) {
        // These are LinearLayout params because LorralorHoverContainer, a LinearLayout, holds this
        // view.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Dp values are turned into pixels so the icon keeps the same physical size at every
        // screen density.
        val mainIconInitialSize = Util.convertDpToPixel(context, 56f).toInt()
        val horizontalMargin = Util.convertDpToPixel(context, 8f).toInt()
        params.width = mainIconInitialSize
        params.height = mainIconInitialSize
        params.marginStart = horizontalMargin
        params.marginEnd = horizontalMargin
        layoutParams = params
        background = ContextCompat.getDrawable(context, R.drawable.hover_button_background)
        // Lottie loads this animation by asset name; with an infinite repeat count, playAnimation
        // starts a loop that only stops if it is told to.
        setAnimation("hover_logo.json")
        repeatCount = LottieDrawable.INFINITE
        scaleType = ImageView.ScaleType.CENTER
        playAnimation()
    }
}
