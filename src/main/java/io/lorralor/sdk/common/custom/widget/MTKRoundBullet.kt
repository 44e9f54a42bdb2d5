/*
 * Draws a round numbered bullet as a rounded layout with a label. Its content is inflated through
 * view binding. `setBullet` applies a square size, a background color and the label text in one
 * call.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import io.lorralor.sdk.common.databinding.MtkRoundBulletBinding

class MTKRoundBullet : MTKRoundCornerLayout {

    val binding: MtkRoundBulletBinding
    var textView: TextView
    var bg: MTKRoundCornerLayout

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        binding = MtkRoundBulletBinding.inflate(LayoutInflater.from(context), this, true)
        textView = binding.numLabel
        bg = binding.bgLayout
    }

    fun setWidth(width: Int) {
        val layoutParams = binding.root.layoutParams
        // One value sets both sides, so the bullet stays square and looks round.
        layoutParams.height = width
        layoutParams.width = width
        // Assigning the params back makes the view lay itself out again with the new size.
        binding.root.layoutParams = layoutParams
    }

    fun setBullet(width: Int, bgColor: Int, num: String) {
        setWidth(width)
        // The color is applied through the inner rounded background layout, not through this view.
        bg.changeBGColorTo(bgColor)
        textView.text = num
    }
}
