/*
 * A LinearLayout filled with the mobile UX background color that stays hidden, as GONE, until its
 * visibility is changed.
 */
package io.lorralor.android.ui.mobileux.hover.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import io.lorralor.android.R

class LorralorHoverBackground(context: Context): LinearLayout(context) {

    init {
        init(context)
    }

    private fun init(context: Context) {
        visibility = View.GONE
        setBackgroundColor(resources.getColor(R.color.mobile_ux_bg_color, context.theme))
    }
}
