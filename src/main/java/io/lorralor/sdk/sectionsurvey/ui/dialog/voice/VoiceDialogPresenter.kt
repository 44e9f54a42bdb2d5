/*
 * Moves a voice-answer dialog through the statuses ready, readyCount, recording, recorded and
 * playing, and refresh or cancel bring it back to ready. onClickRecord starts a background thread
 * that counts down and then runs startRecord's loop on that same thread. The status stored in the
 * view is what ends these loops, so the other handlers stop them by changing it. onSubmit clamps
 * the duration, then creates the recording object in a main-thread coroutine, reports it and
 * dismisses the dialog.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.voice

import io.lorralor.sdk.common.R
import io.lorralor.sdk.sectionsurvey.ui.dialog.BaseRecordingDialogPresenter

import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VoiceDialogPresenter(
    val view: VoiceDialogContract.View
) : BaseRecordingDialogPresenter(), VoiceDialogContract.Presenter {
    /**
     * Coroutines started by onSubmit run on the main dispatcher under this presenter's own Job.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    override fun onClickRecord() {
        // Taps are ignored unless the status is ready, so only one countdown thread is started per
        // take.
        if (view.getCurrentRecordingStatus() != VoiceDialogView.VoiceRecordingStatus.ready)
            return

        view.setCurrentStatus(VoiceDialogView.VoiceRecordingStatus.readyCount)
        view.showRecordProgressbar()
        // Refresh and stop stay disabled during the countdown; startRecord enables them.
        view.setEnabledRefreshRecordBtn(false)
        view.setEnableStopRecordBtn(false)
        view.showRefreshBtn()
        view.showStopBtn()
        view.hideRecordBtn()
        view.showRecordSec()
        view.setRecordSecBackground(R.drawable.bg_deep_sky_blue_oval)
        // Countdown shows 3, 2, 1 with one second between each, then recording starts on the same
        // background thread unless the dialog was cancelled meanwhile.
        val secondCount = AtomicInteger(3)
        Thread {
            // getAndDecrement shows "3", "2", then "1", leaving 0 after about three seconds.
            while (secondCount.get() > 0) {
                view.setRecordSec(secondCount.getAndDecrement().toString())
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            // If onRefresh or onCancel put the status back to ready during the countdown,
            // recording never starts.
            if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.readyCount)
                startRecord()
        }.start()
    }

    /**
     * Blocks the countdown thread for the whole take; index counts passes of a one-millisecond
     * sleep and stands for elapsed milliseconds.
     */
    private fun startRecord() {
        view.setCurrentStatus(VoiceDialogView.VoiceRecordingStatus.recording)
        view.setEnabledRefreshRecordBtn(true)
        view.setEnableStopRecordBtn(true)
        view.setRecordSecBackground(io.lorralor.sdk.sectionsurvey.R.drawable.bg_bluey_grey_two_oval)

        view.initAndStartAudioRecorder()
        var index = 0
        view.initRecordProgressbar(0)
        // The loop ends at the limit or as soon as onStopRecord, onRefresh or onCancel changes the
        // status.
        while (index < view.getMaxRecordingTimeInMilis() && view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.recording) {
            try {
                Thread.sleep(1)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // Example: index 2500 gives 2.5, floored to 2, shown as "2s".
            val sec = Math.floor((index / 1000f).toDouble()).toInt()
            view.setRecordSec("${sec}s")
            view.setRecordProgressbar(index)
            index++
        }
        // Only a take that reaches the limit stops itself here; an earlier user stop leaves index
        // below it.
        if (index == view.getMaxRecordingTimeInMilis()) {
            val sec = Math.floor((index / 1000f).toDouble()).toInt()
            view.setRecordSec("${sec}s")
            onStopRecord()
        }
    }

    override fun onStopRecord() {
        if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.recording) {
            view.stopAudioRecorder()
            // Polls every 300 ms until the view reports the audio file exists, and only then
            // enables submit.
            Thread {
                do {
                    try {
                        Thread.sleep(300)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                } while (!view.audioFileExist())
                view.enableSubmit(true)
            }.start()
            view.hideStopBtn()
            view.showStartAudioBtn()
        } else if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.playing) {
            view.showStartAudioBtn()
            view.hideStopBtn()
            view.stopAudioPlayer()
        }
        // The status becomes recorded whatever it was before.
        view.setCurrentStatus(VoiceDialogView.VoiceRecordingStatus.recorded)
    }

    /**
     * Stops whichever of recorder or player is active, deletes the file and returns the dialog to
     * ready.
     */
    override fun onRefresh() {
        if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.recording)
            view.stopAudioRecorder()
        if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.playing)
            view.stopAudioPlayer()
        view.removeAudioFile()

        view.setCurrentStatus(VoiceDialogView.VoiceRecordingStatus.ready)
        view.setEnabledRefreshRecordBtn(false)
        view.setEnableStopRecordBtn(false)
        view.enableSubmit(false)
        view.hideRefreshBtn()
        view.hideStopBtn()
        view.hideStartAudioBtn()
        view.hideRecordProgressbar()
        view.showRecordBtn()
        view.hideRecordSec()
        view.refreshTranscribe()

        // Sets progress to 0 again about 10 ms later, from another thread.
        Thread {
            try {
                Thread.sleep(10)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            view.setRecordProgressbar(0)
        }.start()
    }

    /**
     * Plays the saved file; onStopRecord with status playing stops playback and returns to
     * recorded.
     */
    override fun onStartRecordedAudio() {
        view.setCurrentStatus(VoiceDialogView.VoiceRecordingStatus.playing)
        view.initAndStartAudioPlayer(view.getAudioFilePath())
        view.showStopBtn()
        view.hideStartAudioBtn()

    }

    /**
     * Setting ready also ends a countdown or recording loop still running on its thread.
     */
    override fun onCancel() {
        if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.recording)
            view.stopAudioRecorder()
        if (view.getCurrentRecordingStatus() == VoiceDialogView.VoiceRecordingStatus.playing)
            view.stopAudioPlayer()
        view.setCurrentStatus(VoiceDialogView.VoiceRecordingStatus.ready)
        view.cancelRecording()
        view.removeAudioFile()
        view.dismissDialog()
    }

    override fun onSubmit() {
        // With no audio path, submitting does nothing.
        val audioFilePath = view.getAudioFilePath() ?: return

        var actualDuration = view.getDuration()
        // Integer division: a 30500 ms limit gives 30, so a duration of 31.2 becomes 30.0 while
        // 12.7 is kept.
        val limitedDuration = view.getMaxRecordingTimeInMilis() / 1000
        actualDuration = if (actualDuration > limitedDuration) limitedDuration.toDouble() else actualDuration

        // Submit is hidden and actions disabled before the coroutine starts.
        view.showSubmitProgress()
        view.hideSubmitBtn()
        view.disableAction()

        launch {
            setContext(view.getViewContext())
            // Throws inside the coroutine if the view has no question id.
            val questionId = view.getCurrentQuestionId()!!
            val transcribe = "NO TRANSCRIPTION AVAILABLE"

            // The placeholder transcription is both stored and passed to onRecorded, with type
            // "voice".
            val objectId = createRecordingObject(questionId, "voice", audioFilePath, actualDuration, transcribe)
            view.onRecorded(objectId, audioFilePath, transcribe, actualDuration)
            view.dismissDialog()
        }
    }
}
