/*
 * Draws a drawable divider under each visible RecyclerView child, spanning the parent's width
 * inside its left and right padding. The drawable is loaded lazily on the first draw, and nothing
 * is drawn if it cannot be loaded. It draws in onDrawOver, so dividers paint on top of item
 * content, and this class reserves no space for them.
 */
package com.callalin.platform.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

@SuppressLint("UseCompatLoadingForDrawables")
class NUISimpleDivideDecorator(
    val context: Context,
    private val dividerResourceId: Int,
    private val useLastDivider: Boolean = true
) :
    RecyclerView.ItemDecoration() {
    private val mDivider: Drawable? by lazy {
        ContextCompat.getDrawable(context, dividerResourceId)
    }
    
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        
        mDivider?.let { mDivider ->
            val dividerLeft = parent.paddingLeft
            val dividerRight = parent.width - parent.paddingRight
            
            // With 5 children the loop runs over i from 0 to 4, or from 0 to 3 when useLastDivider
            // is false, so the last visible child gets no divider. With no children the range is
            // empty.
            for (i in 0..parent.childCount - (if (useLastDivider) 1 else 2)) {
                val child: View = parent.getChildAt(i)
                val params =
                    child.layoutParams as RecyclerView.LayoutParams
                // The divider starts just below the child's bottom margin and is as tall as the
                // drawable's intrinsic height.
                val dividerTop: Int = child.bottom + params.bottomMargin
                val dividerBottom: Int = dividerTop + mDivider.intrinsicHeight
                mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
                mDivider.draw(canvas)
            }
        }
    }
}
