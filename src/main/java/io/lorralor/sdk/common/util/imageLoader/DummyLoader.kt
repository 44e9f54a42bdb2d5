/*
 * Implements the image loader contract without loading anything: every request reports start and
 * then failure at once.
 */
package io.lorralor.sdk.common.util.imageLoader

import android.content.Context
import android.widget.ImageView

import io.lorralor.sdk.common.util.ImageLoader

class DummyLoader(private val context: Context) : ImageLoader {
    override fun load(url: String?, imageView: ImageView, onStarted: () -> Unit, onComplete: () -> Unit, onFailed: () -> Unit) {
        onStarted()
        onFailed()
    }

}
