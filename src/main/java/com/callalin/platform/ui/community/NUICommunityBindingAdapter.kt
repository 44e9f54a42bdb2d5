package com.callalin.platform.ui.community

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import java.text.SimpleDateFormat
import java.util.Locale

/** The community bindings' adapters: sizes, ratios, banner images, dates and thread titles. */
object NUICommunityBindingAdapter {
    private const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    private const val DISPLAY_DATE_FORMAT = "yyyy.MM.dd"

    @JvmStatic
    fun setWidth(view: View, width: Int) {
        // A view with no layout params yet is left unchanged. Reassigning the params makes the
        // view lay itself out again.
        view.layoutParams = view.layoutParams?.apply { this.width = width } ?: return
    }

    @JvmStatic
    fun setWidth(view: View, width: Float) = setWidth(view, width.toInt())

    @JvmStatic
    fun setHeight(view: View, height: Float) {
        view.layoutParams = view.layoutParams?.apply { this.height = height.toInt() } ?: return
    }

    /** A ratio such as "330:146", for a view inside a ConstraintLayout. */
    @JvmStatic
    fun setConstraintDimensionRatio(view: View, ratio: String?) {
        // Outside a ConstraintLayout, the ratio is ignored.
        val params = view.layoutParams as? ConstraintLayout.LayoutParams ?: return
        params.dimensionRatio = ratio
        view.layoutParams = params
    }

    /**
     * Loads the banner's image; an empty banner shows its placeholder, and a failed or missing
     * image the fallback.
     */
    @JvmStatic
    fun setImageUrl(view: ImageView, url: String?, emptyBanner: Drawable?, fallback: Drawable?) {
        // The empty-banner placeholder takes precedence over any URL.
        if (emptyBanner != null) {
            view.setImageDrawable(emptyBanner)
            return
        }
        if (url.isNullOrEmpty()) {
            view.setImageDrawable(fallback)
            return
        }
        val imageLoader = ImageLoader.getInstance()
        // If the host has not set up the shared loader, it is set up here with defaults on first
        // use.
        if (!imageLoader.isInited) {
            imageLoader.init(ImageLoaderConfiguration.Builder(view.context).build())
        }
        // The fallback also shows when the download fails. Images are cached on disk.
        imageLoader.displayImage(url, view, DisplayImageOptions.Builder().showImageOnFail(fallback).cacheOnDisk(true).build())
    }

    /** The server's date as "yyyy.MM.dd"; a date that does not parse is shown as it is. */
    @JvmStatic
    fun setDateText(view: TextView, date: String?) {
        // The time part is dropped. Locale.US keeps the digits and parsing independent of the
        // device locale. A null date clears the text. Text after the seconds is ignored by parse.
        view.text = date?.let {
            runCatching {
                SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(it)!!)
            }.getOrDefault(it)
        }
    }

    /** A headline thread's title is marked as such. */
    @JvmStatic
    fun setThreadWithHeadline(view: TextView, thread: NUICommunityThread?) {
        // A headline shows as "[label] title", with a null title giving only the label. A null
        // thread clears the text.
        view.text = thread?.let { if (it.isHeadline) "[${view.context.getString(com.callalin.platform.ui.R.string.npres_community_headline)}] ${it.title.orEmpty()}" else it.title }
    }
}
