/*
 * Covers the media viewers. showPhoto starts the image activity, which renders the URL inside a
 * WebView's HTML. Without a URL, the image activity finishes at once. The video player plays the
 * given URI, and its close button finishes it.
 */
package io.lorralor.sdk.common.util

import android.content.Intent
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class MediaViewerTest {

  @Test
  fun showPhotoOpensTheImageViewerOnThatImage() {
    val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
    // The & in the query string is there to check how the URL is escaped in the HTML.
    Util.showPhoto(caller, "https://localhost/a.png?x=1&y=2")
    val started = shadowOf(caller).nextStartedActivity
    assertEquals(MTKImageActivity::class.java.name, started.component?.className)

    val activity = Robolectric.buildActivity(MTKImageActivity::class.java, started).setup().get()
    // The WebView is expected to be the first child of the content view's first child.
    val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as android.view.ViewGroup
    val html = shadowOf(root.getChildAt(0) as WebView).lastLoadDataWithBaseURL.data
    // Inside the HTML attribute the ampersand must appear as &amp;, so the URL reaches the WebView
    // escaped.
    assertTrue(html, html.contains("""<img src="https://localhost/a.png?x=1&amp;y=2""""))
  }

  @Test
  fun imageViewerWithoutUrlCloses() {
    val activity = Robolectric.buildActivity(MTKImageActivity::class.java).setup().get()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun videoPlayerPlaysTheGivenUriAndCloses() {
    val intent = Intent(RuntimeEnvironment.getApplication(), MTKVideoPlayerActivity::class.java)
      .putExtra("uriString", "file:///sdcard/answer.mp4")
    val activity = Robolectric.buildActivity(MTKVideoPlayerActivity::class.java, intent).setup().get()
    val video = shadowOf(activity.binding.videoView)
    assertEquals("file:///sdcard/answer.mp4", video.videoURIString)
    // START shows that the player was told to play as soon as the activity was set up.
    assertEquals(ShadowVideoView.START, video.currentVideoState)

    activity.binding.closeButton.button!!.performClick()
    assertTrue(activity.isFinishing)
  }
}
