/*
 * Records a spoken answer to one question into a file, lets the user play it back, record again,
 * cancel or submit it, and reports the outcome through a callback. Clicks only forward to
 * VoiceDialogPresenter, which runs the flow and calls back into the VoiceDialogContract.View
 * methods here to switch buttons, progress bars and status text. The dialog owns the recorder and
 * player instances, the measured duration and the current status. Both binding and presenter are
 * set in onCreate, so contract methods that use them must not run before the dialog is created.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.voice

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.content.res.AppCompatResources
import io.lorralor.android.service.speech.VoicePlayer
import io.lorralor.android.service.speech.VoiceRecorder
import io.lorralor.sdk.common.R as CommonR
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.databinding.DialogVoiceBottomSheetBinding
import java.io.File

/**
 * The callback receives all nulls when the user cancels and the presenter-supplied values when
 * onRecorded is called; audioFile may be null, in which case recording and the file checks do
 * nothing.
 */
class VoiceDialogView(
    context: Context,
    private val questionId: String,
    private val locale: String,
    private val audioFile: File?,
    private val maxRecordingTimeMils : Int,
    callback: (objectId: String?, path:String?, transcription: String?, duration: Double?) -> Unit
) : Dialog(context), View.OnClickListener, VoiceDialogContract.View {
    /**
     * The screen states tracked by the dialog; each one selects the status text shown in
     * setCurrentStatus.
     */
    enum class VoiceRecordingStatus{
        ready, readyCount, recording, recorded, playing
    }

    private var callback: ((objectId: String?, path:String?, transcription: String?, duration: Double?) -> Unit)? = callback

    /**
     * Filled from the recorder's duration when recording stops, and stays 0.0 until a recording
     * has stopped.
     */
    private var duration = 0.0
    lateinit var binding: DialogVoiceBottomSheetBinding
    lateinit var presenter: VoiceDialogPresenter

    private var voiceRecorder: VoiceRecorder? = null
    private var voicePlayer: VoicePlayer? = null

    private var count: Int = 0
    private var transcriptionAry: MutableList<String>? = null

    private var currentStatus: VoiceRecordingStatus? = null

    /**
     * requestWindowFeature has to come before setContentView; calling it in init guarantees that,
     * since content is set later in onCreate.
     */
    init{
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= DialogVoiceBottomSheetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvCancel.setOnClickListener(this)
        binding.tvSubmit.setOnClickListener(this)
        binding.ivRecordBtn.setOnClickListener(this)
        binding.ivStopRecord.setOnClickListener(this)
        binding.ivRefreshBtn.setOnClickListener(this)
        binding.ivStartAudio.setOnClickListener(this)
        // Submit starts disabled and is only turned on when the presenter calls enableSubmit.
        binding.tvSubmit.isEnabled = false

        // Back presses and outside taps cannot close the dialog, so leaving goes through the
        // cancel button and the presenter.
        this.setCancelable(false)

        // Makes the window full width, as tall as its content and anchored to the bottom, so it
        // appears as a bottom sheet with the rounded top drawable.
        window?.run{
            setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.layout_round_top_white))
            val params : WindowManager.LayoutParams = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.windowAnimations = R.style.QuestionDialogAnimation
            attributes = params
            setGravity(Gravity.BOTTOM)
        }

        // The presenter is created only after the views and listeners exist, because it
        // immediately drives them through this contract.
        presenter = VoiceDialogPresenter(this)

        setCurrentStatus(VoiceRecordingStatus.ready)
    }

    /**
     * Gives haptic feedback on every click, then routes by view id; ids not listed are ignored.
     */
    override fun onClick(v: View) {
        Util.addHaptic(v)

        when(v.id){
            R.id.tv_cancel -> { presenter.onCancel() }
            R.id.tv_submit -> { presenter.onSubmit() }
            R.id.iv_record_btn -> { presenter.onClickRecord() }
            R.id.iv_stop_record -> { presenter.onStopRecord() }
            R.id.iv_refresh_btn -> { presenter.onRefresh() }
            R.id.iv_start_audio -> { presenter.onStartRecordedAudio() }
        }
    }

    override fun refreshTranscribe(){
        transcriptionAry = mutableListOf()
    }

    override fun getCurrentRecordingStatus(): VoiceRecordingStatus {
        // Before the first setCurrentStatus call the status is null and is reported as ready.
        return currentStatus ?: VoiceRecordingStatus.ready
    }

    override fun hideRecordProgressbar() {
        binding.pbRecord.visibility = View.INVISIBLE
    }

    override fun getCurrentQuestionId(): String {
        return this.questionId
    }

    override fun showSubmitProgress() {
        binding.pbSubmit.visibility = View.VISIBLE
    }

    override fun hideSubmitBtn() {
        binding.tvSubmit.visibility = View.INVISIBLE
    }

    override fun setEnabledRefreshRecordBtn(condition: Boolean) {
        Util.runOnMainThread { binding.ivRefreshBtn.isEnabled = condition }
    }

    override fun setEnableStopRecordBtn(condition: Boolean) {
        Util.runOnMainThread { binding.ivStopRecord.isEnabled = condition }
    }

    override fun showRefreshBtn() {
        binding.ivRefreshBtn.visibility = View.VISIBLE
    }

    override fun showStopBtn() {
        binding.ivStopRecord.visibility = View.VISIBLE
    }

    override fun hideRecordBtn() {
        binding.ivRecordBtn.visibility = View.GONE
    }

    override fun showRecordSec() {
        binding.tvRecordSec.visibility = View.VISIBLE
    }

    /**
     * i is a drawable resource id resolved through AppCompatResources.
     */
    override fun setRecordSecBackground(i: Int) {
        Util.runOnMainThread { binding.tvRecordSec.background = AppCompatResources.getDrawable(context, i) }
    }

    override fun setRecordSec(sec: String) {
        Util.runOnMainThread { binding.tvRecordSec.text = sec }
    }

    /**
     * Each new take clears the transcription list and count before a fresh recorder writes to the
     * audio file path.
     */
    override fun initAndStartAudioRecorder() {
        transcriptionAry = mutableListOf<String>()
        this.count = 0

        startVoiceRecorder()
    }

    override fun setRecordProgressbar(currentMils: Int) {
        Util.runOnMainThread { binding.pbRecord.progress = currentMils }
    }

    /**
     * The field is assigned at once, so getCurrentRecordingStatus sees the new state right away
     * even though the text update is posted to the main thread. The text color is reset first, and
     * only ready switches it to the stronger base color.
     */
    override fun setCurrentStatus(status: VoiceRecordingStatus) {
        currentStatus = status
        Util.runOnMainThread {
            binding.tvStatus.setTextColor(getColor(CommonR.color.mtk_common_base2TextColor, context))
            when(status){
                VoiceRecordingStatus.ready -> {
                    binding.tvStatus.text = context.getString(CommonR.string.common_text_tap_to_audio_record)
                    binding.tvStatus.setTextColor(getColor(CommonR.color.mtk_common_baseTextColor, context))
                }
                VoiceRecordingStatus.readyCount -> { binding.tvStatus.text = context.getString(CommonR.string.common_text_ready) }
                VoiceRecordingStatus.recording -> { binding.tvStatus.text = context.getString(CommonR.string.common_text_audio_recording) }
                VoiceRecordingStatus.recorded -> { binding.tvStatus.text = context.getString(CommonR.string.common_text_audio_recorded) }
                VoiceRecordingStatus.playing -> { binding.tvStatus.text = context.getString(CommonR.string.common_text_playing) }
            }
        }
    }

    override fun stopAudioRecorder() {
        stopVoiceRecorder()
    }

    override fun showStartAudioBtn() {
        Util.runOnMainThread { binding.ivStartAudio.visibility = View.VISIBLE }
    }

    override fun hideStopBtn() {
        Util.runOnMainThread { binding.ivStopRecord.visibility = View.GONE }
    }

    /**
     * Dropping the reference means the next initAndStartAudioPlayer creates a new player.
     */
    override fun stopAudioPlayer() {
        voicePlayer?.stop()
        voicePlayer = null
    }

    /**
     * Removes the recorded take from disk if it exists; the result of delete is not checked.
     */
    override fun removeAudioFile() {
        if(audioFile != null && audioFile.exists()){
            audioFile.delete()
        }
    }

    override fun onRecorded(objectId: String?, path:String?, transcription: String?, duration: Double?) {
        callback?.invoke(objectId, path, transcription, duration)
    }

    override fun hideRefreshBtn() {
        binding.ivRefreshBtn.visibility = View.GONE
    }

    override fun hideStartAudioBtn() {
        binding.ivStartAudio.visibility = View.GONE
    }

    override fun getViewContext(): Context {
        return context
    }

    override fun showRecordProgressbar() {
        Util.runOnMainThread { binding.pbRecord.visibility = View.VISIBLE }
    }

    override fun showRecordBtn() {
        binding.ivRecordBtn.visibility = View.VISIBLE
    }

    override fun hideRecordSec() {
        binding.tvRecordSec.visibility = View.GONE
    }

    override fun getAudioFilePath(): String? {
        return audioFile?.absolutePath
    }

    /**
     * Any running player is stopped first. The lambda given to VoicePlayer routes to
     * presenter.onStopRecord, the same handler as the stop button. A null path starts nothing.
     */
    override fun initAndStartAudioPlayer(audioFilePath: String?) {
        voicePlayer?.stop()
        audioFilePath?.run {
            voicePlayer = VoicePlayer(this){
                presenter.onStopRecord()
            }
            voicePlayer?.start()
        }
    }

    override fun cancelRecording() {
        callback?.invoke(null, null, null, null)
    }

    override fun dismissDialog() {
        dismiss()
    }

    /**
     * max and secondaryProgress both equal the recording limit, so progress is in milliseconds;
     * with a limit of 60000, a progress of 30000 fills half the bar.
     */
    override fun initRecordProgressbar(currentMils: Int) {
        binding.pbRecord.progress = currentMils
        binding.pbRecord.max = maxRecordingTimeMils
        binding.pbRecord.secondaryProgress = maxRecordingTimeMils
    }

    override fun getDuration(): Double {
        return duration
    }

    override fun getMaxRecordingTimeInMilis(): Int {
        return maxRecordingTimeMils
    }

    /**
     * Disables cancel, refresh and playback, but leaves submit untouched.
     */
    override fun disableAction() {
        binding.tvCancel.isEnabled = false
        binding.ivRefreshBtn.isEnabled = false
        binding.ivStartAudio.isEnabled = false
    }

    override fun audioFileExist(): Boolean {
        return audioFile != null && audioFile.exists()
    }

    override fun enableSubmit(condition: Boolean) {
        Util.runOnMainThread { binding.tvSubmit.isEnabled = condition }
    }

    /**
     * Any previous recorder is stopped before it is replaced. Without an audio file path, no new
     * recorder is created.
     */
    private fun startVoiceRecorder(){
        voiceRecorder?.stop()
        getAudioFilePath()?.let { filePath ->
            voiceRecorder = VoiceRecorder(filePath)
            voiceRecorder?.start()
        }
    }

    /**
     * The duration is read before the recorder is released; if no recorder exists, the previous
     * duration is kept.
     */
    private fun stopVoiceRecorder(){
        voiceRecorder?.let {
            it.stop()
            duration = it.duration
        }
        voiceRecorder = null
    }

    /**
     * Uses the theme-aware resources lookup so the color follows the dialog context's theme.
     */
    private fun getColor(colorId: Int, context: Context) = context.resources.getColor(colorId, context.theme)
}
