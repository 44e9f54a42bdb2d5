/*
 * An image slot that loads a URI through ImageLoader and shows a circular progress indicator while
 * the load runs. When the load finishes, it can resize itself to the image's aspect ratio. When
 * loading ends, whether it succeeded or failed, tapping the image opens it with Util.showPhoto.
 * View changes made inside the loader callbacks are posted with Util.runOnMainThread.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.progressindicator.CircularProgressIndicator

import io.lorralor.sdk.common.databinding.MtkAttachedImageViewBinding
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util

open class MTKAttachedImageView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private val binding = MtkAttachedImageViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * This getter, like imageView, reads from binding on each access.
     */
    private val progressCircular: CircularProgressIndicator
        get() = binding.progressCircular

    private val imageView: RoundedImageView
        get() = binding.imageView

    private val imageLoader: ImageLoader

    init {
        imageLoader = ImageLoader.get(context)
    }

    fun loadImageFrom(uri: String?, showAsAspectRatio: Boolean) {
        // A null, empty or whitespace-only URI returns early and leaves visibility and any
        // previous image untouched.
        if (uri.isNullOrBlank()) return
        visibility = VISIBLE
        // The three callbacks map to loading started, loading completed and loading failed, in
        // that order.
        imageLoader.load(uri, imageView,
            { onLoadingStarted() },
            { onLoadingComplete(showAsAspectRatio, uri) },
            { onLoadingFailed(uri) })
    }

    private fun onLoadingStarted() {
        Util.runOnMainThread {
            progressCircular.run {
                visibility = VISIBLE
                show()
            }
        }
    }

    private fun onLoadingComplete(showAsAspectRatio: Boolean, uri: String?) {
        Util.runOnMainThread {
            progressCircular.hide()
            if (showAsAspectRatio) {
                // Skipped when no drawable is present, so the layout keeps its current size.
                imageView.drawable?.run {
                    // A height of 0 plus dimensionRatio makes ConstraintLayout derive height from
                    // width. A 1200x800 drawable gives "1200:800", so a 300px width yields a 200px
                    // height.
                    imageView.layoutParams = (imageView.layoutParams as LayoutParams).apply {
                        height = 0
                        dimensionRatio =
                            intrinsicWidth.toString() + ":" + intrinsicHeight.toString()
                    }
                }
            }
        }
        // This call runs on the callback's own thread, not inside the posted block.
        addInteractions(uri)
    }

    private fun onLoadingFailed(uri: String?) {
        Util.runOnMainThread { progressCircular.hide() }
        // The failure path also attaches the tap action, so the photo viewer can still be opened
        // for the URI.
        addInteractions(uri)
    }

    private fun addInteractions(uri: String?) {
        // URIs from loadImageFrom are already non-blank here; this check only guards against null.
        if (uri == null) return

        // Each load replaces any click listener set by an earlier load.
        imageView.setOnClickListener { v ->
            Util.addHaptic(v)
            Util.showPhoto(context, uri)
        }
    }
}
