/*
 * Declares the calls a video recording dialog must answer for its presenter. Queries give the
 * question id, the file path, the recording time, the camera direction and the current
 * RecordingStatus. Commands toggle buttons, progress bars and the seconds label, and drive the
 * camera recorder. onRecorded hands back the stored object's id, path, transcription and duration.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video

import android.content.Context

interface VideoDialogContract {
    interface View {
        fun getViewContext(): Context
        fun getQuestionId(): String
        fun getVideoFilePath(): String?
        fun getRecordingTimeInMilis(): Int?
        fun isFrontCam(): Boolean
        fun getCurrentRecordingStatus(): RecordingStatus?

        fun videoFileExist(): Boolean

        fun setEnabledRefreshRecordBtn(condition: Boolean)
        fun initRecordProgressbar()
        fun setRecordProgressbar(currentMils: Int)
        fun setRecordSec(sec: String?)
        fun setRecordSecBackground(drawable: Int)
        fun setEnableStopRecordBtn(condition: Boolean)
        fun showCameraProgressbar()
        fun hideCameraProgressbar()
        fun showRecordBtn()
        fun hideRecordBtn()
        fun showStartVideoBtn()
        fun hideStartVideoBtn()
        fun displayDirectTab(isFrontCam: Boolean)
        fun showStopRecordBtn()
        fun hideStopRecordBtn()
        fun showRecordSec()
        fun hideRecordSec()
        fun hideSubmitBtn()
        fun showSubmitProgress()
        fun enableSubmit(enable: Boolean)
        fun setCamDirectionAlpha(alpha: Float)
        fun disableAction()
        fun updateCurrentStatus(status: RecordingStatus?)

        /**
         * These control the recording file and the camera recorder's lifecycle, from building it
         * through start, stop and cancel.
         */
        fun removeVideoFile()
        fun buildRecorder()
        fun clearRecorder()
        fun startCameraRecorder(path: String?)
        fun stopCameraRecorder()
        fun stopRecord()
        fun cancelRecording()

        fun dismissDialog()
        /**
         * Returns the duration as a Double, the type that createRecordingObject takes.
         */
        fun getDuration(videoFilePath: String): Double

        fun onRecorded(objectId: String?, path: String?, transcription: String?, duration: Double?)
    }
}
