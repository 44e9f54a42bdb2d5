/*
 * Plays a video from the "uriString" intent extra in a VideoView with a MediaController. A
 * progress spinner shows until the first frame renders. The close button is shown only while the
 * controller's view is attached to a window, so it appears and disappears with the controller.
 * Closing, whether by the button or by back, stops playback before finishing.
 */
package io.lorralor.sdk.common.util

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import io.lorralor.sdk.common.databinding.MtkVideoPlayerViewBinding

class MTKVideoPlayerActivity : AppCompatActivity(), View.OnAttachStateChangeListener {
    lateinit var binding: MtkVideoPlayerViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MtkVideoPlayerViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.videoPlayerProgressCircular.visibility = View.VISIBLE

        val bundle = intent
        val strUri = bundle.getStringExtra("uriString")

        val mediaController = MediaController(this)
        mediaController.setAnchorView(binding.videoView)

        val uri = Uri.parse(strUri)
        binding.videoView.setMediaController(mediaController)
        binding.videoView.setVideoURI(uri)
        binding.videoView.requestFocus()
        binding.videoView.start()
        // Hide the progress indicator once video rendering starts
        binding.videoView.setOnInfoListener(MediaPlayer.OnInfoListener { _, what: Int, _: Int ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                binding.videoPlayerProgressCircular.visibility = View.GONE
            }
            // Returning false reports the info event as not handled.
            return@OnInfoListener false
        })
        mediaController.addOnAttachStateChangeListener(this)
        binding.closeButton.setOnClickListener {
            // Sends the close button through the same stop-and-finish path as the back key.
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // close
        binding.videoView.stopPlayback()
        binding.videoView.clearFocus()
        binding.videoView.visibility = View.GONE
        finish()
        super.onBackPressed()
    }

    override fun onViewAttachedToWindow(v: View) {
        binding.closeButton.visibility = View.VISIBLE
    }

    override fun onViewDetachedFromWindow(v: View) {
        binding.closeButton.visibility = View.GONE
    }
}
