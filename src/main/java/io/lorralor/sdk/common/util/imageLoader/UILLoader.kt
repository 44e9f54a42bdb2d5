/*
 * Backs the image loader contract with Universal Image Loader's shared singleton, which is
 * configured with disk caching when a loader is constructed. The companion initializer turns off
 * library logging once, when the class first loads and before any instance exists. Each load call
 * hands the URL and view to the singleton with a LoadListener that carries the caller's callbacks.
 */
package io.lorralor.sdk.common.util.imageLoader

import android.content.Context
import android.widget.ImageView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.utils.L

import io.lorralor.sdk.common.util.ImageLoader

class UILLoader(context: Context) : ImageLoader {

    private val imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance()

    init {
        // These become the default options, so disk caching applies to every display call that
        // passes no options of its own.
        val options = DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .build()

        // Every construction calls init on the same process-wide instance.
        imageLoader.init(ImageLoaderConfiguration.Builder(context)
            .defaultDisplayImageOptions(options)
            .build())
    }

    override fun load(url: String?, imageView: ImageView, onStarted: () -> Unit, onComplete: () -> Unit, onFailed: () -> Unit) {
        imageLoader.displayImage(url, imageView, LoadListener(onStarted, onFailed, onComplete))
    }

    companion object {
        init {
            L.writeLogs(false)
        }
    }
}
