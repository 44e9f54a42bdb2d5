/*
 * Loads an image URL into a view through Glide, reporting start itself and leaving completion or
 * failure to a request listener.
 */
package io.lorralor.sdk.common.util.imageLoader

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

import io.lorralor.sdk.common.util.ImageLoader

class GlideLoader(private val context: Context) : ImageLoader {

    override fun load(url: String?, imageView: ImageView, onStarted: () -> Unit, onComplete: () -> Unit, onFailed: () -> Unit) {
        // Start fires synchronously, before Glide queues the request, so it always precedes
        // completion or failure.
        onStarted()
        Glide.with(context)
            .load(url)
            .listener(ImageRequestListener(onComplete, onFailed))
            .into(imageView)
    }

}
