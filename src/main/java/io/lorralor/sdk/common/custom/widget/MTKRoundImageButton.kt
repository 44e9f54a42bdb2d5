/*
 * Compound view that inflates an image button and a loading spinner from a layout and switches
 * between them. The image comes from the mtk_src attribute, with a default comment icon when the
 * attribute is absent. It is kept in src so that hideLoadingSpinner can put it back after
 * showLoadingSpinner has cleared it.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import io.lorralor.sdk.common.R

class MTKRoundImageButton(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    var button: ImageButton? = null
    var progressBar: ProgressBar? = null
    var src: Drawable? = null

    init {
        View.inflate(context, R.layout.mtk_image_button_layout, this)
        button = this.findViewById(R.id.image_button)
        progressBar = this.findViewById(R.id.loading_spinner)

        attrs?.also {
            val typedArray: TypedArray = context.obtainStyledAttributes(it, R.styleable.MTKRoundImageButton, 0, 0)
            src = typedArray.getDrawable(R.styleable.MTKRoundImageButton_mtk_src)
                ?: ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_add_comment_24)
            button?.setImageDrawable(src)
            typedArray.recycle()
        }
    }

    fun showLoadingSpinner() {
        Handler(Looper.getMainLooper()).post {
            button?.setImageDrawable(null)
            progressBar?.visibility = View.VISIBLE
            button?.isEnabled = false
        }
    }

    fun hideLoadingSpinner() {
        Handler(Looper.getMainLooper()).post {
            button?.setImageDrawable(src)
            progressBar?.visibility = View.GONE
            button?.isEnabled = true
        }
    }

    /**
     * The listener goes to both the container and the inner button, because the button handles
     * taps on itself and they would not reach the container.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        button?.setOnClickListener(l)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The container's state changes at once, while the inner button's state follows on the
        // main looper.
        Handler(Looper.getMainLooper()).post {
            button?.isEnabled = enabled
        }
    }
}
