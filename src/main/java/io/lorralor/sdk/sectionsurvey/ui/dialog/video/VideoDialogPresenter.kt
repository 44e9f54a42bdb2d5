/*
 * Runs the video-recording dialog as a status sequence (ready, readyCount, recording, recorded)
 * and drives each step through the view contract. The status lives in the view: each tap handler
 * checks it, updates it and changes the controls. Plain threads do the timed work: the camera
 * switch delay, the countdown, the per-millisecond timing loop and the wait for the file to
 * appear. The volatile isCancelled flag lets a cancel stop those threads. attachView must be
 * called before init and before any handler, because a null view turns most calls into no-ops.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video

import io.lorralor.sdk.common.R
import io.lorralor.sdk.sectionsurvey.ui.dialog.BaseRecordingDialogPresenter
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VideoDialogPresenter : BaseRecordingDialogPresenter(), CoroutineScope {
    /**
     * Main dispatcher plus this presenter's own Job, so the coroutine launched in onSubmit runs on
     * the main thread.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    private var view: VideoDialogContract.View? = null

    /**
     * Set while the camera is being rebuilt after a switch, so a second switch during the 2.5 s
     * wait is ignored.
     */
    private var isChangingDirection: Boolean = false

    @Volatile
    private var isCancelled: Boolean = false

    fun attachView(view: VideoDialogContract.View) {
        this.view = view
    }

    fun init() {
        view?.updateCurrentStatus(RecordingStatus.ready)
        view?.buildRecorder()

        view?.setEnabledRefreshRecordBtn(false)
        view?.setEnableStopRecordBtn(false)

        view?.initRecordProgressbar()
    }

    /**
     * A switch is ignored if the direction is already selected, if the status is not ready, or if
     * a switch is in progress. Otherwise the recorder is cleared at once and rebuilt on a worker
     * thread after 2.5 s.
     */
    fun camDirection(isFrontCam: Boolean) {
        if(view?.isFrontCam() == isFrontCam) return
        if(view?.getCurrentRecordingStatus() != RecordingStatus.ready) return
        if(isChangingDirection) return

        view?.showCameraProgressbar()
        // Must come before the rebuild, because it stores the new direction that the view's
        // buildRecorder reads.
        view?.displayDirectTab(isFrontCam)
        view?.clearRecorder()

        isChangingDirection = true
        view?.setCamDirectionAlpha(0.5f)

        Thread {
            try {
                Thread.sleep(2500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            view!!.buildRecorder()
            view!!.hideCameraProgressbar()

            isChangingDirection = false
            view!!.setCamDirectionAlpha(1f)
        }.start()
    }

    /**
     * The flag is set first so the countdown and poll threads stop. A recording in progress goes
     * through the normal stop path, whose status change also ends the timing loop in
     * onStartRecord. The file is then deleted, and the caller receives the all-null cancel result.
     */
    fun onCancel() {
        isCancelled = true
        if(view?.getCurrentRecordingStatus() == RecordingStatus.recording) view?.stopRecord()
        view?.removeVideoFile()
        view?.dismissDialog()
        view?.cancelRecording()
    }

    fun onClickRecord() {
        if(view?.getCurrentRecordingStatus() != RecordingStatus.ready) return
        // Once the status is readyCount, a repeated tap fails the ready check above.
        view?.updateCurrentStatus(RecordingStatus.readyCount)
        view?.setCamDirectionAlpha(0.5f)
        view?.hideRecordBtn()
        view?.showRecordSec()
        view?.setRecordSecBackground(R.drawable.bg_deep_sky_blue_oval)

        // Shows 3, 2, 1 a second apart, so recording starts about 3 s after the tap; a cancel ends
        // the countdown and no recording starts.
        // getAndDecrement shows the value before it is lowered.
        val countDownBy = AtomicInteger(3)
        Thread {
            while (countDownBy.get() > 0 && !isCancelled) {
                view?.setRecordSec(countDownBy.andDecrement.toString())
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            // Also catches a cancel made during the last one-second sleep. onStartRecord then runs
            // on this countdown thread, so its blocking loop stays off the main thread.
            if (!isCancelled) onStartRecord()
        }.start()
    }

    fun onStartRecord() {
        if (view == null) return
        view?.updateCurrentStatus(RecordingStatus.recording)
        view?.setCamDirectionAlpha(0.5f)
        view?.setEnabledRefreshRecordBtn(true)
        view?.setEnableStopRecordBtn(true)
        view?.setRecordSecBackground(io.lorralor.sdk.sectionsurvey.R.drawable.bluey_grey_two_circle_button)
        view?.startCameraRecorder(view?.getVideoFilePath())
        view?.initRecordProgressbar()

        // one step per millisecond until the time limit is reached or recording stops
        var i = 0
        // Ends when i reaches the limit or the status leaves recording (stop, cancel). Each step
        // sleeps at least 1 ms. For example, with a 30000 ms limit, i = 1500 shows "1s". A null
        // limit counts as 0, so the loop does not run.
        while (i < (view?.getRecordingTimeInMilis() ?: 0) && view?.getCurrentRecordingStatus() == RecordingStatus.recording) {
            try {
                Thread.sleep(1)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            view?.setRecordSec("${Math.floor((i / 1000f).toDouble()).toInt()}s")
            view?.setRecordProgressbar(i)
            i++
        }
        // True only when the loop ran to the limit, so the recording stops itself and the label
        // shows, e.g., "30s" for 30000 ms. After a manual stop, i is below the limit and
        // onStopRecord is not called twice. A 0 limit matches at once.
        if (view?.getRecordingTimeInMilis() == i) {
            view?.setRecordSec("${Math.floor((i / 1000f).toDouble()).toInt()}s")
            onStopRecord()
        }
    }

    fun onStopRecord() {
        // Set before anything else so the timing loop in onStartRecord sees the new status and
        // exits.
        view?.updateCurrentStatus(RecordingStatus.recorded)
        view?.setCamDirectionAlpha(0.5f)

        Thread {
            // Polls every 300 ms until the file exists, so submit is enabled only once a file is
            // on disk; a cancel, which deletes the file, ends the poll.
            do {
                try {
                    Thread.sleep(300L)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            while (view?.videoFileExist() != true && !isCancelled)

            if (!isCancelled) view?.enableSubmit(true)
        }.start()

        view?.hideStopRecordBtn()
        view?.showStartVideoBtn()
        view?.stopCameraRecorder()
    }

    /**
     * Returns to the ready state: the recorder is stopped, the file deleted, submit disabled, the
     * buttons restored and a fresh recorder built. The progress bar is reset about 100 ms later on
     * a separate thread.
     */
    fun onRefresh() {
        view?.stopCameraRecorder()
        view?.removeVideoFile()
        view?.updateCurrentStatus(RecordingStatus.ready)
        view?.setCamDirectionAlpha(1f)
        view?.setEnabledRefreshRecordBtn(false)
        view?.setEnableStopRecordBtn(false)

        view?.enableSubmit(false)
        view?.showStopRecordBtn()
        view?.hideStartVideoBtn()
        view?.showRecordBtn()
        view?.hideRecordSec()
        view?.clearRecorder()
        view?.buildRecorder()

        Thread {
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            view?.setRecordProgressbar(0)
        }.start()
    }

    fun onSubmit() {
        // With no file path, submit does nothing.
        val videoUrl = view?.getVideoFilePath() ?: return
        var videoDuration = view?.getDuration(videoUrl) ?: 0.0
        val recordMaxDuration = view?.getRecordingTimeInMilis()
        var recordDuration = (recordMaxDuration ?: 0) / 1000.0

        // Caps the measured length at the limit. With a 30000 ms limit, a file measured at 30.4 s
        // is reported as 30.0. With no limit, no cap applies.
        if (recordMaxDuration != null && videoDuration > recordDuration) videoDuration = recordDuration

        view!!.showSubmitProgress()
        view!!.hideSubmitBtn()
        view!!.disableAction()

        // The value returned by createRecordingObject goes to the caller through onRecorded, and
        // only after that is the dialog dismissed.
        launch {
            setContext(view?.getViewContext())

            val resolvingProblem =
                createRecordingObject(view?.getQuestionId()!!, "video", videoUrl, videoDuration, "NO TRANSCRIPTION AVAILABLE")
            view?.onRecorded(resolvingProblem, videoUrl, "NO TRANSCRIPTION AVAILABLE", videoDuration)

            view?.dismissDialog()
        }
    }
}
