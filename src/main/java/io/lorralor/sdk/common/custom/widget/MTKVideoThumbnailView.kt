/*
 * Shows a video preview with a play button that opens the video when tapped. One overload takes a
 * ready thumbnail URL plus a target URL. The other takes a video URL and either builds a YouTube
 * thumbnail from the video ID or lets the embedded video view render a frame. Both finish in
 * setInteractions, and the isYouTube flag set by the second overload decides at tap time which
 * activity is started.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.lorralor.sdk.common.databinding.MtkVideoThumbnailViewBinding
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity
import io.lorralor.sdk.common.util.Util
import java.util.regex.Matcher
import java.util.regex.Pattern

class MTKVideoThumbnailView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

  val binding = MtkVideoThumbnailViewBinding.inflate(LayoutInflater.from(context), this, true)
  private val imageLoader: ImageLoader = ImageLoader.get(context)

  private var isYouTube = false

  fun loadThumbnailFrom(thumbnailURLStr: String?, originalImageURL: String?) {
    binding.apply {

      visibility = VISIBLE
      videoThumbnailProgressCircular.hide()
      videoThumbnailProgressCircular.visibility = GONE
      videoPlayButton.visibility = VISIBLE
      videoThumbnailView.visibility = VISIBLE

      // set thumbnail image.
      if (thumbnailURLStr != null) {
        // With a null thumbnail URL the image is left unchanged, but the button is still wired
        // below.
        imageLoad(thumbnailURLStr)
      }

      setInteractions(originalImageURL)

    }
  }

  fun loadThumbnailFrom(url: String?) {
    if (url == null) {
      return
    }

    binding.apply {
      visibility = VISIBLE
      videoPlayButton.visibility = INVISIBLE

      videoThumbnailProgressCircular.visibility = VISIBLE
      videoThumbnailProgressCircular.show()

      if (url.contains("youtube.com") || url.contains("youtu.be")) {
        videoThumbnailProgressCircular.hide()

        isYouTube = true

        // Regular expression pattern to find a youTubeId
        val pattern = "https?://(?:www\\.)?youtu(?:\\.be/|be\\.com/(?:watch\\?v=|v/|embed/|user/(?:[\\w#]+/)+))([^&#?\\n]+)"

        val compiledPattern: Pattern = Pattern.compile(pattern)

        val matcher: Matcher = compiledPattern.matcher(url)

        var youTubeId: String? = null


        if (matcher.find()) {
          val idWithPossibleParams = matcher.group(1)
          youTubeId = if (idWithPossibleParams.isBlank()) null else idWithPossibleParams

          if(youTubeId != null) {
            imageLoad("https://img.youtube.com/vi/${youTubeId}/mqdefault.jpg")
          }

        }

        videoPlayButton.visibility = VISIBLE
        setInteractions(url)

      } else {
        videoThumbnailVideoView.visibility = VISIBLE
        videoThumbnailView.visibility = GONE

        videoThumbnailVideoView.setVideoURI(Uri.parse(url))

        // The button appears and gets its handler only once the player is prepared.
        videoThumbnailVideoView.setOnPreparedListener {

          videoPlayButton.visibility = VISIBLE
          videoThumbnailProgressCircular.visibility = GONE

          // Seeking to 100 ms gives the video view a frame to show as the still preview.
          it.seekTo(100)
          setInteractions(url)
        }
      }
    }

  }

  /**
   * A null URL attaches nothing. Otherwise YouTube links go to an ACTION_VIEW intent, and other
   * URLs go to MTKVideoPlayerActivity under the uriString extra.
   */
  private fun setInteractions(url: String?) {
    if (url == null) {
      return
    }

    val uri = Uri.parse(url)

    binding.apply {
      videoPlayButton.setOnClickListener {
        Util.addHaptic(it)
        if (isYouTube) {
          val intent = Intent(Intent.ACTION_VIEW, uri)
          ContextCompat.startActivity(context, intent, null)
        } else {
          val intent = Intent(context, MTKVideoPlayerActivity::class.java)
          intent.putExtra("uriString", url)
          context.startActivity(intent)
        }
      }
    }
  }

  private fun imageLoad(uri: String) {
    imageLoader.load(uri, binding.videoThumbnailView)
  }

}
