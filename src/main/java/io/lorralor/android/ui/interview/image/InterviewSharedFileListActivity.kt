/*
 * Pages through the shared screenshots held by KmmThinkerDataManager, in reverse of their stored
 * order. Images are shown in a zoomable view, and videos get a play button that opens a player.
 * When MTKService has an intent, the screen binds to it and sends a screenShotViewing signal with
 * the current item's objectId and the current user's id each time a page becomes current. onCreate
 * must set sharedScreenShots before initBind runs, because the connection callback reads the first
 * item. onDestroy unbinds only if a connection was kept.
 */
package io.lorralor.android.ui.interview.image

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.github.chrisbanes.photoview.PhotoView
import io.lorralor.android.App
import io.lorralor.android.R
import io.lorralor.android.databinding.ActivityInterviewSharedFileListBinding
import io.lorralor.android.model.User
import io.lorralor.android.service.MTKService
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmScreenShot
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class InterviewSharedFileListActivity : AppCompatActivity() {
  lateinit var binding: ActivityInterviewSharedFileListBinding
  /**
   * Holds the stored list in reverse order, so the last stored screenshot becomes page 0. It is
   * set once in onCreate and read by the pager and by the signals.
   */
  lateinit var sharedScreenShots: List<KmmScreenShot>

  private var screenWidth = 0
  private var screenHeight = 0
  private var imageLoader: ImageLoader? = null

  private var mtkService: MTKService? = null
  /**
   * Non-null only while a bind was requested; onDestroy uses it to decide whether to unbind.
   */
  private var serviceConnection: ServiceConnection? = null

  fun initBind() {
    serviceConnection = object : ServiceConnection {
      override fun onServiceConnected(componentName: ComponentName, binder: IBinder) {
        mtkService = MTKService.getService(binder)
        // On connect, this reports item 0 because the pager starts on page 0; onPageSelected
        // reports any later pages.
        mtkService?.sendSignal(getCurrentViewingScreenShotSignal(sharedScreenShots[0].objectId))
      }

      override fun onServiceDisconnected(componentName: ComponentName) {
        mtkService = null
      }
    }
    // With no service intent the connection is dropped, so onDestroy skips unbindService.
    MTKService.intent?.also { intent ->
      bindService(intent, serviceConnection as ServiceConnection, Context.BIND_AUTO_CREATE)
    } ?: run { serviceConnection = null }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Drops everything the superclass just saved, so a recreated activity gets none of that state
    // back.
    outState.clear()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityInterviewSharedFileListBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // A null or empty list ends the screen before sharedScreenShots is set, and the early return
    // keeps the lateinit field from being read.
    if (KmmThinkerDataManager.getSharedScreenShots().isNullOrEmpty()) {
      finish()
      return
    }
    sharedScreenShots = KmmThinkerDataManager.getSharedScreenShots()!!.reversed()

    binding.toolbar.toolbar?.setNavigationOnClickListener {
      setResult(Activity.RESULT_OK)
      finish()
    }

    initBind()

    imageLoader = ImageLoader.get(this)
    screenWidth = (application as App).width
    screenHeight = (application as App).height
    // The title starts at 1/N to match page 0.
    binding.toolbar.setTitleText(String.format(Locale.getDefault(), "1/%d", sharedScreenShots.size))
    val adapter = PagerAdapter()
    binding.viewPager.adapter = adapter
    binding.viewPager.currentItem = 0

    binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageSelected(position: Int) {
        // Positions are zero-based, so with five items, position 2 shows 3/5.
        binding.toolbar.setTitleText(
            String.format(Locale.getDefault(), "%d/%d", position + 1, sharedScreenShots.size))
        mtkService?.sendSignal(
            getCurrentViewingScreenShotSignal(sharedScreenShots[position]?.objectId))
      }

      override fun onPageScrolled(
          position: Int,
          positionOffset: Float,
          positionOffsetPixels: Int,
      ) {}

      override fun onPageScrollStateChanged(state: Int) {}
    })
  }

  override fun onDestroy() {
    super.onDestroy()
    serviceConnection?.let {
      unbindService(it)
      serviceConnection = null
    }
  }

  /**
   * Builds the signal from the type, the screenshot id as data and the sender's user id. A null id
   * or a JSONException returns null.
   */
  private fun getCurrentViewingScreenShotSignal(screenShotId: String?): JSONObject? {
    if (screenShotId == null) return null
    var jsonObject: JSONObject? = null
    try {
      val signal = JSONObject()
      signal.put("type", "screenShotViewing")
      signal.put("data", screenShotId)
      signal.put("fromUserId", User.getCurrentUser().objectId)
      jsonObject = signal
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    return jsonObject
  }

  inner class PagerAdapter : androidx.viewpager.widget.PagerAdapter() {
    private val layoutInflater = LayoutInflater.from(this@InterviewSharedFileListActivity)

    override fun getCount(): Int = sharedScreenShots.size

    /**
     * instantiateItem returns the inflated view itself as the page key, so this check is the
     * identity of that view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      val kmmScreenShot = sharedScreenShots[position]
      // Items whose mediaType is video get a play layout that passes the file url to the player as
      // uriString; every other type is loaded as an image.
      if (kmmScreenShot.mediaType == "video") {
        val view =
            layoutInflater.inflate(R.layout.interview_shared_file_video_view, container, false)
        view.findViewById<MTKRoundCornerLayout>(R.id.play_layout).setOnClickListener {
          Intent(this@InterviewSharedFileListActivity, MTKVideoPlayerActivity::class.java).apply {
            putExtra("uriString", kmmScreenShot.imageFile?.url)
            startActivity(this)
          }
        }
        container.addView(view)
        return view
      } else {
        val view = layoutInflater.inflate(R.layout.item_interview_shared_file_list, container, false)
        val imageView = view.findViewById<PhotoView>(R.id.interview_shared_file_image_view)
        val progressBar = view.findViewById<ProgressBar>(R.id.interview_shared_file_loading_bar)

        // The first callback shows the progress bar and the other two hide it again.
        imageLoader?.load(
            kmmScreenShot.imageFile?.url,
            imageView,
            {
              progressBar.animate()
              progressBar.visibility = View.VISIBLE
            },
            { progressBar.visibility = View.GONE },
            { progressBar.visibility = View.GONE })

        container.addView(view)
        return view
      }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
      // Removes the same view that instantiateItem added to the container.
      container.removeView(`object` as View)
    }
  }
}
