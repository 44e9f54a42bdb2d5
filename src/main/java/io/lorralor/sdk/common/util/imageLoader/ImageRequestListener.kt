package io.lorralor.sdk.common.util.imageLoader

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide request listener for GlideLoader: a ready resource calls onComplete, a failed load calls
 * onFailed. Returns false both times so Glide still sets the image or the error drawable.
 */
class ImageRequestListener(private val onComplete: () -> Unit, private val onFailed: () -> Unit) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        onFailed()
        // Returning true would tell Glide the failure was handled, and it would not show the error
        // drawable.
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        onComplete()
        // Returning true here would keep Glide from setting the resource on its target.
        return false
    }
}
