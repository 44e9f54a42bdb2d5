package io.lorralor.android.ui.main.chat

import android.content.Context
import io.lorralor.android.R
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKProfileImageLayout
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.utils.KmmCommonUtil

/**
 * Chat rows' helpers.
 */
object ChatUtils {
    // The sender's picture, the app icon for the service's own accounts, or else the first letter
    // of the sender's name.
    fun setChatProfileImage(context: Context, user: KmmUser, layout: MTKProfileImageLayout) {
        // The URL has three outcomes: none gives a one-letter placeholder, the bundled-icon marker
        // gives the local drawable, and anything else is loaded remotely.
        val url = user.getProfileImageUrl(KotlinUtils.isNEXON())
        when (url) {
            null -> layout.setTextViewString(KmmCommonUtil.screenNameOf(context, user, KotlinUtils.isNEXON()).take(1))
            "thinker_app_icon" -> {
                layout.showImage()
                layout.imageView?.setImageResource(R.drawable.thinker_app_icon)
            }
            else -> {
                // showImage comes first, so a layout last used for the letter placeholder switches
                // back before the picture loads.
                layout.showImage()
                layout.imageView?.let { ImageLoader.get(context).load(url, it) }
            }
        }
    }
}
