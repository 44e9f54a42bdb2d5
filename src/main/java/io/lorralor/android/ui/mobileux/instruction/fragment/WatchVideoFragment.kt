/*
 * Shows a thumbnail for an instruction video and lets the user play the video before moving on.
 * onCreateView binds the views with ButterKnife, and onActivityCreated then starts the thumbnail
 * load. Taps on the play area are ignored until that load ends; after that they open the video
 * player activity and enable the next button. The next button hands control to the constructor's
 * listener, or to the host activity when no listener was given.
 */
package io.lorralor.android.ui.mobileux.instruction.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import io.lorralor.android.R
import io.lorralor.android.ui.mobileux.instruction.listener.OnNextClickListener
import io.lorralor.android.ui.question.normal.QuestionVideoPlayerActivity
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton
import io.lorralor.sdk.common.util.ImageLoader
import io.lorralor.sdk.common.util.Util
import java.util.Locale

class WatchVideoFragment(private val listener: OnNextClickListener? = null) : Fragment() {

    @BindView(R.id.btn_next) @JvmField var btnNext: MTKConfirmButton? = null

    @BindView(R.id.cl_play_video) @JvmField var clPlayVideo: ConstraintLayout? = null
    @BindView(R.id.iv_thumbnail) @JvmField var ivThumbnail: ImageView? = null
    @BindView(R.id.pb_loading) @JvmField var pbLoading: ProgressBar? = null

    /**
     * Either thumbnail callback sets this flag, and onPlayVideo checks it, so playback cannot
     * start while the load is still running.
     */
    private var isLoaded: Boolean = false

    /**
     * Both addresses are picked once, when the fragment is constructed, from the default locale's
     * language. Korean gets one host and every other language gets the other.
     */
    private val videoUrl = if (Locale.getDefault().language == "ko")
        "https://cdn-kr.example/AOSvideonormaspeed4444.mp4"
        else "https://cdn-us.example/AOSvideonormaspeed4444.mp4"

    private val thumbnailUrl = if (Locale.getDefault().language == "ko")
        "https://cdn-kr.example/AOSvideothumbnail4444.png"
        else "https://cdn-us.example/AOSvideothumbnail4444.png"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_mobile_ux_watch_video, container, false)
        ButterKnife.bind(this, rootView)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The video becomes playable once the thumbnail load has finished, successfully or not
        ImageLoader
            .get(requireContext())
            .load(
                thumbnailUrl
                , ivThumbnail!!
                , {}
                , {
                    pbLoading!!.visibility = View.GONE
                    isLoaded = true
                 }
                , {
                    pbLoading!!.visibility = View.GONE
                    isLoaded = true
                }
            )
    }

    @OnClick(R.id.cl_play_video)
    fun onPlayVideo(view: View) {
        if(!isLoaded)
            return

        Util.addHaptic(view)
        val intent = Intent(context, QuestionVideoPlayerActivity::class.java)
        // If the player activity is already in the task, the activities above it are cleared and
        // that instance is reused instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("uri", videoUrl)
        requireActivity().startActivity(intent)
        // The next button is enabled only after the player has been launched, so the user must
        // start the video before continuing.
        setEnableNextBtn(true)
    }
    /**
     * Without a constructor listener, the host activity must implement OnNextClickListener, or the
     * cast throws ClassCastException.
     */
    @OnClick(R.id.btn_next)
    fun onClickNext(view: View) {
        Util.addHaptic(view)
        (listener ?: requireActivity() as OnNextClickListener).navigateForward(true)
    }

    private fun setEnableNextBtn(condition: Boolean) {
        // A null context means the fragment is detached, so there is no bound button to update.
        if(context == null)
            return

        btnNext!!.isEnabled = condition
    }
}
