/*
 * Defines the two sides of the voice-recording dialog. The presenter calls View methods to show,
 * hide or enable the record, stop, playback, refresh and submit controls, to drive the progress
 * bar and seconds label, and to run the audio recorder and player. It also uses View getters to
 * read the file path, duration, question id and limit. The view forwards taps to the six Presenter
 * handlers. The VoiceDialogView.VoiceRecordingStatus value held by the view is the state both
 * sides read and change.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.voice

import android.content.Context

interface VoiceDialogContract {
    interface View {
        fun setRecordProgressbar(currentMils: Int)
        fun initRecordProgressbar(currentMils: Int)
        fun setCurrentStatus(status: VoiceDialogView.VoiceRecordingStatus)
        fun showRefreshBtn()
        fun hideRefreshBtn()
        fun showRecordProgressbar()
        fun hideRecordProgressbar()
        fun getCurrentRecordingStatus(): VoiceDialogView.VoiceRecordingStatus
        fun setEnabledRefreshRecordBtn(condition: Boolean)
        fun showStopBtn()
        fun hideStopBtn()
        fun setEnableStopRecordBtn(condition: Boolean)
        fun hideStartAudioBtn()
        fun showRecordBtn()
        fun hideRecordBtn()
        fun setRecordSecBackground(drawable: Int)
        fun showRecordSec()
        fun hideRecordSec()
        fun setRecordSec(sec: String)
        fun initAndStartAudioRecorder()
        fun audioFileExist(): Boolean
        fun enableSubmit(condition: Boolean)
        fun removeAudioFile()
        fun refreshTranscribe()
        /**
         * The limit is in milliseconds: the presenter's recording loop runs one pass per
         * millisecond up to it, and onSubmit divides it by 1000 to clamp getDuration.
         */
        fun getMaxRecordingTimeInMilis(): Int
        fun showStartAudioBtn()
        fun getAudioFilePath(): String?
        fun initAndStartAudioPlayer(audioFilePath: String?)
        fun stopAudioRecorder()
        fun stopAudioPlayer()
        fun dismissDialog()
        fun cancelRecording()
        fun disableAction()
        fun hideSubmitBtn()
        fun showSubmitProgress()
        fun getDuration(): Double
        fun getViewContext(): Context?
        fun getCurrentQuestionId(): String?
        fun onRecorded(objectId: String?, path: String?, transcription: String?, duration: Double?)
    }

    interface Presenter {
        fun onClickRecord()
        fun onStopRecord()
        fun onRefresh()
        fun onStartRecordedAudio()
        fun onCancel()
        fun onSubmit()
    }
}
