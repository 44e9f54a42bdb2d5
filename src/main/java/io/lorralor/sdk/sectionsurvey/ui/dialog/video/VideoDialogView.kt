/*
 * A dialog fragment that records a video answer to one question, using a camera preview placed in
 * a container of the layout. It sets up a bottom-aligned dialog and sends every click to a
 * VideoDialogPresenter. It then carries out the presenter's commands on the view binding and a
 * CameraRecorder. Setters that the presenter calls from its worker threads post their work with
 * Util.runOnMainThread, while the others change widgets directly. The recording status is kept in
 * the companion object and cleared when the view is destroyed. The result goes back through the
 * callback, or four nulls on cancel.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.common.R as CommonR
import io.lorralor.sdk.sectionsurvey.databinding.DialogVideoBottomSheetBinding
import java.io.File

/**
 * videoFile is the target of the recording, and when it is null no recording starts and submit
 * does nothing. maxRecordingTimeMils is both the progress bar maximum and the limit of the
 * presenter's timing loop. callback receives the arguments of onRecorded in order, or four nulls
 * on cancel.
 */
class VideoDialogView(
        private val questionId: String,
        private val videoFile: File?,
        private var maxRecordingTimeMils: Int,
        private val callback: (objectId: String?, savedFileName: String?, audioFilePath: String?, duration: Double?) -> Unit) : DialogFragment(),
                                                                                                                                 VideoDialogContract.View, View.OnClickListener {
    companion object {
        val TAG: String = VideoDialogView::class.java.simpleName

        /**
         * Shared by every instance of this class. It is written by updateCurrentStatus, possibly
         * from worker threads, and read by the presenter's loops.
         */
        var currentStatus: RecordingStatus? = null
            private set
    }

    private var _binding: DialogVideoBottomSheetBinding? = null
    /**
     * Valid only from onCreateView to onDestroyView; outside that range the !! throws.
     */
    private val binding get() = _binding!!

    lateinit var presenter: VideoDialogPresenter
    /**
     * Replaced with a new instance by each buildRecorder run, and null until the first build has
     * run on the main thread.
     */
    private var cameraRecorder: CameraRecorder? = null
    /**
     * Starts on the front camera; only displayDirectTab changes it, and buildRecorder reads it.
     */
    private var isFrontCamera = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // custom dialog theme
        val window = dialog.window
        if (window != null) {
            val context = requireContext()
            // requestFeature has to run before the dialog's content is set, which is why it is
            // done here rather than in onViewCreated.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(
                    AppCompatResources.getDrawable(
                            context,
                            R.drawable.layout_round_top_white
                    )
            )
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogVideoBottomSheetBinding.inflate(layoutInflater, container, false)
        binding.let {
            return it.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvCancel.setOnClickListener(this)
        binding.tvSubmit.setOnClickListener(this)
        binding.llFrontCam.setOnClickListener(this)
        binding.llRearCam.setOnClickListener(this)
        binding.ivRecordBtn.setOnClickListener(this)
        binding.ivStopRecord.setOnClickListener(this)
        binding.ivRefreshBtn.setOnClickListener(this)
        binding.ivStartVideo.setOnClickListener(this)
        // The starting state matches the front-camera default. Submit stays disabled until the
        // presenter's file poll turns it on.
        binding.ivRearCam.setEnabled(false)
        binding.tvSubmit.setEnabled(false)

        // A new presenter is made each time the view is created. init then sets the ready status
        // and builds the first recorder.
        presenter = VideoDialogPresenter()
        presenter.attachView(this)
        presenter.init()

        dialog?.let {
            val window = it.window
            if (window != null) {
                window.setWindowAnimations(R.style.QuestionDialogAnimation)
                window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                window.setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // A null status, before init or after destroy, counts as not recorded, so true is passed.
        this.cameraRecorder?.onResume(currentStatus != RecordingStatus.recorded)
    }

    override fun onPause() {
        super.onPause()
        this.cameraRecorder?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Because the status is shared, clearing it keeps a later dialog from starting with a
        // stale value.
        currentStatus = null
    }

    override fun onClick(v: View) {
        Util.addHaptic(v)
        when (v.id) {
            R.id.tv_cancel -> {
                presenter.onCancel()
            }
            R.id.tv_submit -> {
                presenter.onSubmit()
            }
            R.id.ll_front_cam -> {
                presenter.camDirection(true)
            }
            R.id.ll_rear_cam -> {
                presenter.camDirection(false)
            }
            R.id.iv_record_btn -> {
                presenter.onClickRecord()
            }
            R.id.iv_stop_record -> {
                presenter.onStopRecord()
            }
            R.id.iv_refresh_btn -> {
                presenter.onRefresh()
            }
            // Plays the recorded file in a separate player activity, with its path under the
            // "uriString" extra. Nothing happens if the file does not exist.
            R.id.iv_start_video -> {
                if (videoFile!!.exists()) {
                    val file = videoFile
                    val intent = Intent(context, MTKVideoPlayerActivity::class.java)
                    intent.putExtra("uriString", file.path)
                    context?.startActivity(intent)
                }
            }
        }
    }

    // VideoDialogContract.View
    override fun isFrontCam(): Boolean {
        return isFrontCamera
    }

    override fun cancelRecording() {
        // Four nulls is how the caller tells a cancel from a submitted recording.
        this.callback.invoke(null, null, null, null)
    }

    override fun onRecorded(objectId: String?, path: String?, transcription: String?, duration: Double?) {
        this.callback.invoke(objectId, path, transcription, duration)
    }

    override fun getQuestionId(): String {
        return this.questionId
    }

    override fun setEnabledRefreshRecordBtn(condition: Boolean) {
        // Posted to the main thread because the presenter also calls this from its countdown
        // thread.
        Util.runOnMainThread {
            binding.ivRefreshBtn.setEnabled(condition)
        }
    }

    override fun setEnableStopRecordBtn(condition: Boolean) {
        Util.runOnMainThread {
            binding.ivStopRecord.setEnabled(condition)
        }
    }

    override fun showSubmitProgress() {
        binding.pbSubmit.setVisibility(View.VISIBLE)
    }

    override fun hideSubmitBtn() {
        binding.tvSubmit.setVisibility(View.INVISIBLE)
    }

    /**
     * Used during submit: cancel, refresh and replay stop responding and the stop button is
     * removed from the layout.
     */
    override fun disableAction() {
        binding.tvCancel.setEnabled(false)
        binding.ivRefreshBtn.setEnabled(false)
        binding.ivStartVideo.setEnabled(false)
        binding.ivStopRecord.setVisibility(View.GONE)
    }

    override fun showCameraProgressbar() {
        binding.pbCamera.setVisibility(View.VISIBLE)
    }

    override fun hideCameraProgressbar() {
        // Posted to the main thread because the camera-switch thread calls it.
        Util.runOnMainThread {
            binding.pbCamera.setVisibility(View.GONE)
        }
    }

    override fun getVideoFilePath(): String? {
        return videoFile?.absolutePath
    }

    /**
     * MediaPlayer.create gives null when the file cannot be opened, and then 0.0 is returned.
     * Otherwise milliseconds are turned into seconds, e.g. 12345 gives 12.345, and the player is
     * released at once.
     */
    override fun getDuration(videoFilePath: String): Double {
        val mp = MediaPlayer.create(context, Uri.parse(videoFilePath)) ?: return 0.0
        val duration = mp.duration / 1000.0
        mp.release()
        return duration
    }

    override fun startCameraRecorder(path: String?) {
        if(path == null) return

        Util.runOnMainThread {
            this.cameraRecorder?.setPath(path)
            this.cameraRecorder?.start()
        }
    }

    /**
     * The maximum is the limit in milliseconds, so each progress step is one millisecond of the
     * timing loop. Secondary progress at the maximum fills the track behind it.
     */
    override fun initRecordProgressbar() {
        binding.pbRecord.setProgress(0)
        val maxRecordingTimeMils = this.maxRecordingTimeMils
        binding.pbRecord.setMax(maxRecordingTimeMils)
        binding.pbRecord.setSecondaryProgress(maxRecordingTimeMils)
    }

    /**
     * Stores the chosen direction for the next buildRecorder, highlights the chosen tab's bar and
     * enables only the chosen camera's icon.
     */
    override fun displayDirectTab(isFrontCam: Boolean) {
        val context = requireContext()
        this.isFrontCamera = isFrontCam
        with (isFrontCam) {
            if (this) {
                setBG(binding.viewFrontBar, CommonR.color.mtk_common_primaryColor, context)
                setBG(binding.viewRearBar, CommonR.color.mtk_common_baseSeperator, context)
            } else {
                setBG(binding.viewFrontBar, CommonR.color.mtk_common_baseSeperator, context)
                setBG(binding.viewRearBar, CommonR.color.mtk_common_primaryColor, context)
            }
            binding.ivFrontCam.setEnabled(this)
            binding.ivRearCam.setEnabled(!this)
        }
    }

    override fun clearRecorder() {
        this.cameraRecorder?.clear()
    }

    /**
     * Clears the old recorder and builds a new one in the preview container, facing the stored
     * direction. If the fragment has no context or no activity is found, no new recorder is made
     * and the cleared one stays in the field.
     */
    override fun buildRecorder() {
        Util.runOnMainThread {
            this.cameraRecorder?.clear()
            context?.let {context ->
                Util.getActivity(context)?.let { activity ->
                    this.cameraRecorder = CameraRecorder(activity, isFrontCamera, binding.flCameraContainer)
                    this.cameraRecorder?.build()
                }
            }
        }
    }

    override fun getCurrentRecordingStatus(): RecordingStatus? {
        return currentStatus
    }

    override fun dismissDialog() {
        dismiss()
    }

    override fun stopRecord() {
        // Sends a cancel during recording through the presenter's normal stop path: recorded
        // status, file poll and recorder stop.
        presenter.onStopRecord()
    }

    override fun removeVideoFile() {
        if (videoFile != null && videoFile.exists()) {
            videoFile.delete()
        }
    }

    override fun updateCurrentStatus(status: RecordingStatus?) {
        // Set right away on the calling thread so the presenter's loops see it at once. The posted
        // label reads the field when it runs, so it shows the newest status, and a null status
        // gives empty text.
        currentStatus = status
        Util.runOnMainThread {
            binding.tvRecordStatus.setText(
                    when (currentStatus) {
                        RecordingStatus.ready -> {
                            context?.getString(CommonR.string.common_text_tap_to_video_record)
                        }
                        RecordingStatus.readyCount -> {
                            context?.getString(CommonR.string.common_text_ready)
                        }
                        RecordingStatus.recording -> {
                            context?.getString(CommonR.string.common_text_video_recording)
                        }
                        RecordingStatus.recorded -> {
                            context?.getString(CommonR.string.common_text_video_recorded)
                        }
                        else -> {
                            ""
                        }
                    }
            )
        }
    }

    override fun hideRecordBtn() {
        binding.tvRecordSec.setVisibility(View.GONE)
    }

    override fun showRecordSec() {
        binding.tvRecordSec.setVisibility(View.VISIBLE)
    }

    override fun setRecordSecBackground(resId: Int) {
        Util.runOnMainThread {
            binding.tvRecordSec.setBackground(AppCompatResources.getDrawable(requireContext(), resId))
        }
    }

    override fun setRecordSec(sec: String?) {
        Util.runOnMainThread {
            binding.tvRecordSec.setText(sec)
        }
    }

    override fun getRecordingTimeInMilis(): Int? {
        // Always the constructor value here, even though the contract allows null.
        return maxRecordingTimeMils
    }

    override fun setRecordProgressbar(currentMils: Int) {
        // Progress in milliseconds against the maximum set by initRecordProgressbar.
        Util.runOnMainThread {
            binding.pbRecord.setProgress(currentMils)
        }
    }

    override fun stopCameraRecorder() {
        Util.runOnMainThread {
            this.cameraRecorder?.stop()
        }
    }

    override fun hideStopRecordBtn() {
        Util.runOnMainThread {
            binding.ivRecordBtn.setVisibility(View.GONE)
        }
    }

    override fun showStartVideoBtn() {
        Util.runOnMainThread {
            binding.ivStartVideo.setVisibility(View.VISIBLE)
            binding.ivStartVideo.setEnabled(true)
        }
    }

    override fun showStopRecordBtn() {
        binding.ivStopRecord.setVisibility(View.VISIBLE)
    }

    override fun hideStartVideoBtn() {
        binding.ivStartVideo.setVisibility(View.GONE)
    }

    override fun showRecordBtn() {
        binding.ivRecordBtn.setVisibility(View.VISIBLE)
    }

    override fun hideRecordSec() {
        binding.tvRecordSec.setVisibility(View.GONE)
    }

    override fun setCamDirectionAlpha(alpha: Float) {
        // The presenter passes 0.5 to dim the camera tabs during a switch or recording, and 1 to
        // restore them.
        Util.runOnMainThread {
            binding.llCamDirection.setAlpha(alpha)
        }
    }

    override fun enableSubmit(enable: Boolean) {
        // Posted to the main thread because the presenter's file-poll thread calls it.
        Util.runOnMainThread {
            binding.tvSubmit.setEnabled(enable)
        }
    }

    override fun videoFileExist(): Boolean {
        // A null file counts as missing, which keeps the file poll waiting.
        return videoFile != null && videoFile.exists()
    }

    override fun getViewContext(): Context {
        // requireContext throws if the fragment is no longer attached.
        return this.requireContext()
    }
}

/**
 * Fills the view's background with the given color resource; the color is resolved with the
 * context theme, so themed colors follow it.
 */
fun setBG(view: View, colorRes: Int, context: Context) {
    view.setBackgroundColor(ContextCompat.getColor(context, colorRes))
}
