/*
 * Rounds an image's corners by the cornerRadius attribute, which defaults to 0 and so keeps square
 * corners. It clips twice: once with a view outline and clipToOutline, and again with a rounded
 * path applied to the canvas in every onDraw before the image is drawn. Changing cornerRadius
 * rebuilds the outline provider.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import io.lorralor.sdk.common.R

class RoundedImageView(context: Context, attrs: AttributeSet?)
  : AppCompatImageView(context, attrs) {

  /**
   * This init block runs before mCornerRadius is assigned. That works because getOutline reads the
   * field only when the outline is requested later.
   */
  init {
    checkOutlineProvider()
  }

  private var mCornerRadius: Float = context.theme
      .obtainStyledAttributes(
          attrs,
          R.styleable.RoundedImageView,
          0, 0).run {
        try {
          getDimension(R.styleable.RoundedImageView_cornerRadius, 0F)
        } finally {
          recycle()
        }
      }

  private fun checkOutlineProvider() {
    outlineProvider = object : ViewOutlineProvider() {
      override fun getOutline(view: View, outline: Outline?) {
        outline?.setRoundRect(0, 0, view.width, view.height, mCornerRadius)
      }
    }

    clipToOutline = true
  }

  var cornerRadius: Float
    set(value) {
      if (mCornerRadius == value) return
      mCornerRadius = value
      checkOutlineProvider()
    }
    get() = mCornerRadius

  private val path: Path = Path()
  private val rectF: RectF = RectF()

  override fun onDraw(canvas: Canvas) {
    // The path is rebuilt on each draw so it follows the current width and height.
    path.reset()
    rectF.set(0F, 0F, width.toFloat(), height.toFloat())
    path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
    canvas.clipPath(path)
    super.onDraw(canvas)
  }

}
