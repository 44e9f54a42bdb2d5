package io.lorralor.sdk.sectionsurvey.ui.dialog.video

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes

/**
 * The color is resolved with the context theme, so themed colors follow it.
 */
private fun View.setBG(@ColorRes color: Int, context: Context) {
    this.setBackgroundColor(context.resources.getColor(color, context.theme))
}
