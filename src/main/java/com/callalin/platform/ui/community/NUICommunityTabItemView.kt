/*
 * A tab with an icon and a count badge. setCount writes the badge text and shows the badge only
 * for counts above 0. A selected tab also marks its icon selected.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIConstraintLayout

/** A community tab: its icon and, for the alarm tab, the count of new records (hidden at 0). */
class NUICommunityTabItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {
    private var iconView: ImageView? = null
    private var countView: TextView? = null

    override fun initView() {
        iconView = findViewById(R.id.tab_icon)
        countView = findViewById(R.id.tab_count)
        // Starts the badge hidden until a real count arrives.
        setCount(0)
    }

    fun setIconResource(resId: Int) {
        iconView?.setImageResource(resId)
    }

    fun setCount(count: Int) {
        // Counts above 99 are capped in the text: 150 shows "99+", while 5 shows "5".
        countView?.text = if (count > 99) "99+" else count.toString()
        // A count of 0 or below hides the badge.
        countView?.isVisible = count > 0
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Passing the state on lets the icon's drawable show its selected look along with the tab.
        iconView?.isSelected = selected
    }
}
