/*
 * Shows a profile slot as exactly one of three views: an image, a text label or a group icon. The
 * three views are inflated from one layout. Each public method makes one view visible and sets the
 * other two to `GONE`.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import io.lorralor.sdk.common.R

class MTKProfileImageLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context,attrs) {

    /**
     * The views are nullable because `findViewById` returns null when the layout lacks the id, and
     * every use goes through `?.`.
     */
    var imageView: ImageView?
    var textView: TextView?
    var groupIconView: ImageView?

    init {
        inflate(context, R.layout.mtk_chat_profile_image_view, this)
        imageView = findViewById(R.id.image_view)
        textView = findViewById(R.id.text_view)
        groupIconView = findViewById(R.id.group_image_view)
    }

    fun setTextViewString(string: String) {
        textView?.visibility = View.VISIBLE
        textView?.text = string
        imageView?.visibility = View.GONE
        groupIconView?.visibility = View.GONE
    }

    fun showImage() {
        // Clearing the filter removes any tint set elsewhere, so the image shows in its own
        // colors.
        imageView?.clearColorFilter()
        imageView?.visibility = View.VISIBLE
        textView?.visibility = View.GONE
        groupIconView?.visibility = View.GONE
    }

    fun showGroupIcon() {
        imageView?.clearColorFilter()
        imageView?.visibility = View.GONE
        textView?.visibility = View.GONE
        groupIconView?.visibility = View.VISIBLE
    }
}
