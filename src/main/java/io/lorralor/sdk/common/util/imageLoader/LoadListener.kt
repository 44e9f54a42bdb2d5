/*
 * Adapts Universal Image Loader's listener callbacks to three plain Kotlin callbacks, so a display
 * request can report start, failure and completion.
 */
package io.lorralor.sdk.common.util.imageLoader

import android.graphics.Bitmap
import android.view.View

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

/**
 * Constructor order is start, failure, completion, which differs from ImageLoader.load's order;
 * callers must pass arguments in this order.
 */
class LoadListener(private val onStarted: () -> Unit, private val onFailed: () -> Unit, private val onComplete: () -> Unit) : ImageLoadingListener {

    override fun onLoadingStarted(imageUri: String?, view: View?) {
        onStarted()
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        onFailed()
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        onComplete()
    }

    /**
     * Cancellation invokes no callback, so a cancelled request reports start but never completion
     * or failure.
     */
    override fun onLoadingCancelled(imageUri: String?, view: View?) {
    }
}
