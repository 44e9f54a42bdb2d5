package io.lorralor.sdk.common.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * Indents a list item by margin px per nesting level (indentation 0 is a top-level list) plus one
 * margin for the marker, and draws the marker (a bullet or "1.") in front of the item's first line.
 */
class TextLeadingMarginSpan(private val margin: Int, private val indentation: Int, private val marker: String) : LeadingMarginSpan {

    /**
     * The same on every line, first or wrapped, so wrapped lines line up with the text. With
     * margin 20 and indentation 1 this gives 40 px.
     */
    override fun getLeadingMargin(first: Boolean): Int = margin * (indentation + 1)

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
                                   text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?) {
        // Draws only on the first line of the paragraph where this span starts, never again inside
        // the span.
        if (!first || (text as? Spanned)?.getSpanStart(this) != start) return
        val markerX = x + dir * margin * indentation
        val width = p.measureText(marker)
        // For right-to-left text (dir -1) the marker ends at markerX instead of starting there.
        c.drawText(marker, if (dir < 0) markerX - width else markerX.toFloat(), baseline.toFloat(), p)
    }
}
