/*
 * Inflates a fixed app-bar layout and keeps handles to its toolbar, image view and linear progress
 * indicator, then sets the title and navigation icon from XML attributes. When the bar is not a
 * home bar, tapping the navigation icon closes the host activity. The three loading methods post
 * their work to the main looper, so callers on other threads can drive the indicator.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.BaseProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util

class MTKNavigationBarLayout(context: Context, attrs: AttributeSet?): AppBarLayout(context, attrs) {

  var toolbar: MaterialToolbar? = null
  var imageView: ImageView? = null
  /**
   * Read only inside init to choose the menu icon and to skip the finish listener; changing it
   * later through setHomeType alters neither the icon nor the listener.
   */
  private var isHomeType = false
  var loadingIndicator: LinearProgressIndicator? = null

  init {
    inflate(context, R.layout.mtk_navigation_appbar_layout, this)

    toolbar = findViewById(R.id.toolbar_internal)
    imageView = findViewById(R.id.toolbar_image_view)
    toolbar?.setTitleTextColor(resources.getColor(R.color.mtk_common_baseTextColor))
    loadingIndicator = findViewById(R.id.loading_indicator)

    attrs?.let {
      val typeAttributes = context.obtainStyledAttributes(it, R.styleable.MTKNavigationBarLayout, 0, 0)
      val text = typeAttributes.getText(R.styleable.MTKNavigationBarLayout_mtk_nav_title)
      // Defaults to 1, which selects the close icon; any other value selects the back arrow, so
      // mtk_nav_icon_type of 2 gives the arrow.
      val typeInt = typeAttributes.getInt(R.styleable.MTKNavigationBarLayout_mtk_nav_icon_type, 1)
      isHomeType = typeAttributes.getBoolean(R.styleable.MTKNavigationBarLayout_mtk_nav_type_home, false)
      toolbar?.title = text

      if(isHomeType) {
        toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_menu_24)
      } else {
        if (typeInt == 1) {
          toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_close_24)
        } else {
          toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_arrow_back_24)
        }
      }

      // The tint is applied after the icon is chosen, so it covers whichever drawable was set
      // above.
      toolbar?.setNavigationIconTint(resources.getColor(R.color.mtk_common_base2TextColor))
      typeAttributes.recycle()
    }

    // Without attrs, isHomeType stays false, so the listener is still attached even though no icon
    // was set.
    if (!isHomeType) {
      // Requires the view's context to be the Activity itself, since the tap casts it and finishes
      // it.
      toolbar?.setNavigationOnClickListener { view ->
        Util.addHaptic(view)
        (context as Activity).finish()
      }
    }
  }

  /**
   * Stores the flag only; the icon and click listener chosen in init stay as they were.
   */
  fun setHomeType(isHomeType: Boolean) {
    this.isHomeType = isHomeType
  }

  /**
   * Only the exact string "close" picks the close icon; every other value, such as "back", picks
   * the back arrow.
   */
  fun setNavigationIcon(type: String) {
    if (type == "close") {
      toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_close_24)
    } else {
      toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_arrow_back_24)
    }
  }

  /**
   * The argument is a string resource id; on an AppCompatActivity host the action bar's own title
   * is turned off so only the toolbar title shows.
   */
  fun setTitleText(string: Int) {
    val activity = context as? AppCompatActivity
    activity?.getSupportActionBar()?.setDisplayShowTitleEnabled(false)
    toolbar?.title = resources.getString(string)
  }

  fun setTitleText(string: String?) {
    val activity = context as? AppCompatActivity
    activity?.getSupportActionBar()?.setDisplayShowTitleEnabled(false)
    toolbar?.title = string
  }

  /**
   * A value of 0 hides the bar, while any other value, such as 40, makes it visible and
   * determinate and animates it to 40.
   */
  fun setProgressIndicatorProgress(progress: Int) {//0 ~ 100
    Handler(Looper.getMainLooper()).post {
      if (progress == 0) {
        this.loadingIndicator?.visibility = View.GONE
      } else {
        this.loadingIndicator?.visibility = View.VISIBLE
        this.loadingIndicator?.isIndeterminate = false
        this.loadingIndicator?.showAnimationBehavior = BaseProgressIndicator.SHOW_NONE
        this.loadingIndicator?.setProgress(progress, true)
      }
    }
  }

  /**
   * Indeterminate mode is not restored here, so after setProgressIndicatorProgress the bar stays
   * determinate.
   */
  fun showLoadingOnNavigationBar() {
    Handler(Looper.getMainLooper()).post {
      this.loadingIndicator?.visibility = View.VISIBLE
      this.loadingIndicator?.showAnimationBehavior = BaseProgressIndicator.SHOW_INWARD
      this.loadingIndicator?.show()
    }
  }

  fun hideLoadingOnNavigationBar() {
    Handler(Looper.getMainLooper()).post {
      this.loadingIndicator?.visibility = View.GONE
      this.loadingIndicator?.hide()
    }
  }
}
