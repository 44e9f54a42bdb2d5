package io.lorralor.sdk.common.util

import android.content.Context
import android.widget.ImageView
import io.lorralor.sdk.common.util.imageLoader.DummyLoader
import io.lorralor.sdk.common.util.imageLoader.GlideLoader
import io.lorralor.sdk.common.util.imageLoader.UILLoader

interface ImageLoader {

    companion object {

        // Find existing class and set it
        private val loaderType: LoaderType = when {
            // Detection runs once, when the companion is first used. Glide is checked first, so it
            // wins when both libraries are present.
            isClassAvailable("com.bumptech.glide.Glide") -> LoaderType.GLIDE
            isClassAvailable("com.nostra13.universalimageloader.core.ImageLoader") -> LoaderType.UIL
            else -> LoaderType.NONE
        }

        /**
         * Check if given class is available in project.
         *
         * @param className Class name.
         * @return True if class exists, False otherwise.
         */
        private fun isClassAvailable(className: String): Boolean {
            // Any Throwable from Class.forName, not only ClassNotFoundException, counts as the
            // library being absent.
            return try {
                Class.forName(className)
                true
            } catch (e: Throwable) {
                false
            }
        }

        /**
         * Get loader based on class type.
         *
         * @param context Activity or app context.
         * @return Loader.
         */
        fun get(context: Context): ImageLoader {
            // Each call builds a new loader. DummyLoader is used when neither library was found.
            return when (loaderType) {
                LoaderType.UIL -> UILLoader(context)
                LoaderType.GLIDE -> GlideLoader(context)
                LoaderType.NONE -> DummyLoader(context)
            }
        }

    }

    /**
     * Load an image from resource to image view.
     *
     * @param url Image from server.
     * @param imageView ImageView to populate.
     * @param onStarted Called when load begins.
     * @param onComplete Called when the loaded is done.
     * @param onFailed Called if there is a loading error.
     */
    fun load(
        url: String?,
        imageView: ImageView,
        onStarted: () -> Unit = {},
        onComplete: () -> Unit = {},
        onFailed: () -> Unit = {}
    )

    /**
     * Two-argument form with no-op callbacks. A Kotlin call with only two arguments resolves to
     * this overload rather than the defaulted one.
     */
    fun load(
        url: String?,
        imageView: ImageView
    ) {
        load(url, imageView, {}, {}, {})
    }

    private enum class LoaderType {
        UIL,
        GLIDE,
        NONE
    }

}
