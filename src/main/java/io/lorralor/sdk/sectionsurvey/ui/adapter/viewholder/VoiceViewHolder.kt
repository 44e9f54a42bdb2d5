/*
 * Binds a survey question that is answered by voice: it shows record, play, stop and re-record
 * controls, a seconds label and a progress bar, and keeps the question's stored answer in step
 * with them. onBind reads the recording rule to set the time limit and locale, then picks the
 * "recorded" or "ready" layout depending on whether the question already carries a local
 * recording. Tapping record asks the listener for the RECORD_AUDIO permission, builds a .wav path
 * in the activity's external cache and hands the recording to the listener. A complete result is
 * stored on the question, saved through KmmSurveyDataManager and reported through the callback.
 * Playback uses the one MediaPlayer held in audioPlayer, which is released before reuse and on
 * stop or reset.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.Manifest
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.common.util.Util.runOnMainThread
import io.lorralor.sdk.sectionsurvey.databinding.ItemVoiceViewHolderBinding
import io.lorralor.sdk.sectionsurvey.listener.OnCellListener
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmLocalRecording
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import java.io.File

class VoiceViewHolder(val binding: ItemVoiceViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {

    /**
     * The single player used for playback; it is null before the first play and after stop or
     * refresh release it.
     */
    private var audioPlayer: MediaPlayer ?= null
    /**
     * The current step of the flow. It picks the status text and tells the stop and refresh
     * handlers whether playback must be stopped first.
     */
    private var currentStatus: VoiceRecordingStatus ?= null
    /**
     * Set from the stored recording path on bind, or to a new .wav path when recording starts;
     * play reads it and refresh deletes it.
     */
    var audioFile: File ?= null
    var audioDir: File ?= null
    /**
     * Assigned in onBind, defaulting to "en". Because it is lateinit, reading it before a bind
     * with a non-null question throws.
     */
    lateinit var locale: String
    /**
     * The recording limit in milliseconds, passed to recordMedia, and also the progress bar's
     * maximum.
     */
    var maxRecordingTimeMils = 0

    /**
     * Nothing in this class assigns readyCount or recording; they appear only in displayStatus.
     */
    private enum class VoiceRecordingStatus {
        ready,
        readyCount,
        recording,
        recorded,
        playing
    }

    fun onBind(
        context: Context,
        question: KmmSurveyQuestion,
        otherListener: OnCellListener ?,
        callback: (KmmSurveyQuestion) -> Unit) {

        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        // Returning here skips setting the limit and locale and attaching any click listener.
        if (question.question == null) {
            return
        }

        // A rule with a positive length gives length × 1000, e.g. 45 → 45000. Any other case
        // yields null through the let chain and falls to the 30000 default, e.g. no rule, null
        // length or length 0.
        question.question?.let { surveyQuestion ->
            surveyQuestion.recordingRule?.let { rule ->
                rule.length?.let { length ->
                    length.takeIf { it > 0 }?.let {
                        maxRecordingTimeMils = length * 1000
                    }
                }
            } ?: run {
                maxRecordingTimeMils = 30 * 1000
            }

            locale = surveyQuestion.recordingRule?.locale ?: "en"

            // An existing recording shows the recorded layout. For example, duration 12 with a 30
            // s limit fills the bar to 12000 of 30000 and labels it "12s". Record stays disabled
            // until refresh.
            question.localRecording?.url?.let { recordingPath ->
                audioFile = File(recordingPath)

                val duration = question.localRecording?.duration

                currentStatus = VoiceRecordingStatus.recorded
                showRefreshBtn()
                setEnabledRefreshRecordBtn(true)
                setEnableStopRecordBtn(true)
                showStartAudioBtn()
                hideStopBtn()
                showRecordSec()
                duration?.let {
                    initRecordProgressbar(it * 1000)
                }
                setRecordSec("${duration}s")
                showRecordProgressbar()
                enableStartRecord(false)

            } ?: run {
                currentStatus = VoiceRecordingStatus.ready
                hideRefreshBtn()
                hideStartAudioBtn()
                hideStopBtn()
                showRecordBtn()
                hideRecordSec()
                initRecordProgressbar(0)
                hideRecordProgressbar()
                enableStartRecord(true)
            }
        }

        displayStatus(context, currentStatus)

        binding.ivRecordBtnVoice.setOnClickListener {

            // The activity flag blocks repeated taps while a permission or recording flow is open.
            // In this class it is cleared only when permission is denied. The cast throws if the
            // context is not that activity.
            val activity = context as MTKSectionSurveyActivity
            if(activity.initDialogInProgress)
                return@setOnClickListener
            else
                activity.initDialogInProgress = true

            Util.addHaptic(it)

            // The lambda receives whether the permission was granted.
            otherListener?.onRequestPermissions( 9985, getAudioRecordingPermissions(), {
                if(it) {
                    audioDir = File("${(context as MTKSectionSurveyActivity).externalCacheDir!!.absolutePath }", "VoiceCache")
                    if(!audioDir!!.exists())
                        audioDir!!.mkdirs()
                    val questionObjectId = question.objectId
                    val now = System.currentTimeMillis()
                    // Each recording gets a unique name of the form "<objectId>_<current
                    // millis>.wav" inside VoiceCache.
                    audioFile = File("$audioDir/${questionObjectId}_${now}.wav")

                    // The result is applied only when all four values are non-null. Answers are
                    // stored in the order text, id, duration, and the question is saved before the
                    // callback fires.
                    otherListener.recordMedia(context, "voice", questionObjectId, locale, audioFile, maxRecordingTimeMils, { recordingId, recordingPath, recordingText, duration ->
                        if(recordingId != null && recordingPath != null && recordingText != null && duration != null) {

                            question.localRecording = KmmLocalRecording(duration.toInt(), recordingPath)
                            question.answers = listOf(recordingText, recordingId, duration)
                            KmmSurveyDataManager.updateSurveyQuestionWith(question)

                            callback(question)
                        }
                    })
                } else {
                    (context as MTKSectionSurveyActivity).initDialogInProgress = false
                }
            } )
        }

        // This handler also runs from playback completion. Whatever the state, it ends in
        // recorded, releasing the player only if it was playing.
        binding.ivStopRecord.setOnClickListener {
            Util.addHaptic(it)
            if(currentStatus == VoiceRecordingStatus.playing) {
                showStartAudioBtn()
                hideStopBtn()
                audioPlayer?.stop()
                audioPlayer?.release()
                audioPlayer = null
            }

            currentStatus = VoiceRecordingStatus.recorded
            displayStatus(context, currentStatus)
        }

        // Refresh stops and releases any player, deletes the recorded file and resets the controls
        // to the ready layout. It then clears the answer both on the question and in
        // KmmSurveyDataManager.
        binding.ivRefreshBtn.setOnClickListener {
            Util.addHaptic(it)
            if(currentStatus == VoiceRecordingStatus.playing) {
                audioPlayer?.stop()
            }
            audioPlayer?.release()
            audioPlayer = null
            // audioFile is non-null here only if a bind or recording set it; otherwise the !!
            // throws.
            audioFile!!.delete()

            currentStatus = VoiceRecordingStatus.ready
            displayStatus(context, currentStatus)
            setEnabledRefreshRecordBtn(false)
            setEnableStopRecordBtn(false)
            hideRefreshBtn()
            hideStopBtn()
            hideStartAudioBtn()
            hideRecordProgressbar()
            showRecordBtn()
            hideRecordSec()
            // The bar is zeroed from a background thread after a 10 ms pause; setRecordProgressbar
            // posts the change back to the main thread.
            Thread {
                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                setRecordProgressbar(0)
            }.start()

            question.answers = null
            question.localRecording = null

            KmmSurveyDataManager.removeAnswer(question)

            callback(question)
        }

        // A fresh player is built for every play tap, and any previous one is released first.
        binding.ivStartAudio.setOnClickListener{
            Util.addHaptic(it)
            currentStatus = VoiceRecordingStatus.playing
            displayStatus(context, currentStatus)

            audioPlayer?.release()
            audioPlayer = MediaPlayer.create(context, Uri.parse(audioFile?.absolutePath))
            audioPlayer?.isLooping = false
            // Ending playback goes through the stop button's handler, so a natural end and a
            // manual stop restore the same layout.
            audioPlayer?.setOnCompletionListener {
                binding.ivStopRecord.performClick()
            }
            audioPlayer?.start()
            showStopBtn()
            hideStartAudioBtn()
        }



    }

    companion object {
        /**
         * Inflates without attaching to the parent, as RecyclerView expects of a new holder.
         */
        fun from(parent: ViewGroup): VoiceViewHolder {
            return VoiceViewHolder(ItemVoiceViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    private fun getAudioRecordingPermissions(): Array<String> {
        return arrayOf(Manifest.permission.RECORD_AUDIO)
    }
    private fun setEnabledRefreshRecordBtn(condition: Boolean) {
        runOnMainThread {
            binding.ivRefreshBtn.isEnabled = condition
        }
    }
    private fun setEnableStopRecordBtn(condition: Boolean) {
        runOnMainThread {
            binding.ivStopRecord.isEnabled = condition
        }
    }
    private fun showRecordSec() {
        runOnMainThread {
            binding.tvRecordSec.visibility = View.VISIBLE
        }
    }
    private fun hideRecordSec() {
        runOnMainThread {
            binding.tvRecordSec.visibility = View.GONE
        }
    }
    private fun showRecordBtn() {
        runOnMainThread {
            binding.ivRecordBtnVoice.visibility = View.VISIBLE
        }
    }
    private fun showStartAudioBtn() {
        runOnMainThread {
            binding.ivStartAudio.visibility = View.VISIBLE
        }
    }
    private fun hideStartAudioBtn() {
        runOnMainThread {
            binding.ivStartAudio.visibility = View.GONE
        }
    }
    private fun showStopBtn() {
        runOnMainThread {
            binding.ivStopRecord.visibility = View.VISIBLE
        }
    }
    private fun hideStopBtn() {
        runOnMainThread {
            binding.ivStopRecord.visibility = View.GONE
        }
    }
    private fun showRefreshBtn() {
        runOnMainThread {
            binding.ivRefreshBtn.visibility = View.VISIBLE
        }
    }
    private fun hideRefreshBtn() {
        runOnMainThread {
            binding.ivRefreshBtn.visibility = View.GONE
        }
    }
    private fun showRecordProgressbar() {
        runOnMainThread {
            binding.pbRecord.visibility = View.VISIBLE
        }
    }
    private fun hideRecordProgressbar() {
        runOnMainThread {
            binding.pbRecord.visibility = View.INVISIBLE
        }
    }
    /**
     * Max and secondary progress both equal the limit, so the full track is drawn behind the
     * progress. Unlike most helpers this writes the views directly, so callers must already be on
     * the main thread.
     */
    private fun initRecordProgressbar(progress: Int) {
        binding.pbRecord.max = maxRecordingTimeMils
        binding.pbRecord.secondaryProgress = maxRecordingTimeMils
        binding.pbRecord.progress = progress
    }
    private fun setRecordProgressbar(mils: Int) {
        runOnMainThread {
            binding.pbRecord.progress = mils
        }
    }
    private fun setRecordSec(sec: String) {
        runOnMainThread {
            binding.tvRecordSec.text = sec
        }
    }
    private fun enableStartRecord(condition: Boolean) {
        binding.ivRecordBtnVoice.isEnabled = condition
    }
    /**
     * Maps each status to its string resource; a null status clears the text.
     */
    private fun displayStatus(context: Context, status: VoiceRecordingStatus ?) {
        binding.tvStatus.text = when(status) {
            VoiceRecordingStatus.ready -> {
                context.getString(R.string.common_text_tap_to_audio_record)
            }
            VoiceRecordingStatus.readyCount -> {
                context.getString(R.string.common_text_ready)
            }
            VoiceRecordingStatus.recording -> {
                context.getString(R.string.common_text_audio_recording)
            }
            VoiceRecordingStatus.recorded -> {
                context.getString(R.string.common_text_audio_recorded)
            }
            VoiceRecordingStatus.playing -> {
                context.getString(R.string.common_text_playing)
            }
            null -> {
                ""
            }
        }
    }

}
