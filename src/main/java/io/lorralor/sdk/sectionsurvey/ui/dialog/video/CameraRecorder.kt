/*
 * Holds at most one camera, one MediaRecorder and one SurfaceView at a time, and hands the camera
 * between preview and recording. build() must run before start(), and so must setPath(); otherwise
 * start() returns without doing anything. Preview starts in openCamera() when the surface is
 * already valid, or later in surfaceCreated(). While recording, the camera is unlocked for the
 * recorder and stop() locks it back. For that reason clear() and onPause() call stop() before
 * releasing the camera.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video

import android.app.Activity
import android.hardware.Camera
import android.media.MediaRecorder
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Camera preview and video recording for VideoDialogView: build() shows the front or rear camera's
 * preview in the container, start() records it with sound to the path given by setPath() as MPEG-4,
 * stop() finishes the file. clear() and onPause() give the camera back; onResume() takes it again
 * when the preview is still wanted.
 */
@Suppress("DEPRECATION")
class CameraRecorder(private val activity: Activity, private val isFrontCamera: Boolean, private val container: FrameLayout) : SurfaceHolder.Callback {

    /**
     * Null while no camera is held: before build(), after onPause() or clear(), or when no camera
     * faces the wanted way.
     */
    private var camera: Camera? = null
    /**
     * Id of the opened camera, kept so recordingOrientation() can read its CameraInfo again; -1
     * until openCamera() finds a match.
     */
    private var cameraId = -1
    private var recorder: MediaRecorder? = null
    private var surfaceView: SurfaceView? = null
    private var path: String? = null

    /**
     * True from a successful start() until stop(). The recorder is assigned only after prepare()
     * and start() return, so a throw in either leaves this false.
     */
    val isRecording: Boolean
        get() = recorder != null

    /**
     * Calls clear() first so a second build() does not stack a second view or keep the old camera
     * open.
     */
    fun build() {
        clear()
        surfaceView = SurfaceView(activity).also {
            it.holder.addCallback(this)
            container.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        openCamera()
    }

    fun setPath(path: String) {
        this.path = path
    }

    fun start() {
        val camera = camera ?: return
        val path = path ?: return
        // A second start() while already recording is ignored rather than opening another
        // recorder.
        if (recorder != null) return

        // MediaRecorder can only take the camera once it is unlocked; stop() relocks it.
        camera.unlock()
        recorder = MediaRecorder().apply {
            setCamera(camera)
            setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            setVideoSource(MediaRecorder.VideoSource.CAMERA)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOrientationHint(recordingOrientation())
            setOutputFile(path)
            // Keeps the preview on the same surface while recording runs.
            surfaceView?.holder?.surface?.let { setPreviewDisplay(it) }
            prepare()
            start()
        }
    }

    fun stop() {
        recorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
                // stop() right after start() has no frames to write
                e.printStackTrace()
            }
            it.release()
            // Relocks so the preview can continue and releaseCamera() can release the camera.
            camera?.lock()
        }
        recorder = null
    }

    fun clear() {
        stop()
        releaseCamera()
        surfaceView?.let { container.removeView(it) }
        surfaceView = null
    }

    fun onResume(keepPreview: Boolean) {
        // Rebuilds only when onPause() gave the camera up; a camera that is still held is left
        // alone.
        if (keepPreview && camera == null) build()
    }

    fun onPause() {
        stop()
        releaseCamera()
    }

    private fun openCamera() {
        val facing = if (isFrontCamera) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        val info = Camera.CameraInfo()
        // The first camera whose facing matches is used. With no match, camera stays null and
        // start() does nothing.
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == facing) {
                cameraId = id
                camera = Camera.open(id)?.apply { setDisplayOrientation(displayOrientation(info)) }
                // A valid surface means surfaceCreated() has already run, so the preview is
                // started here instead.
                surfaceView?.holder?.let { if (it.surface?.isValid == true) startPreview(it) }
                return
            }
        }
    }

    private fun releaseCamera() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    private fun startPreview(holder: SurfaceHolder) {
        camera?.let {
            it.setPreviewDisplay(holder)
            it.startPreview()
        }
    }

    private fun displayRotation(): Int = when (activity.windowManager.defaultDisplay.rotation) {
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }

    /**
     * Example: a rear camera with orientation 90 and the display at ROTATION_90 gives (90 - 90 +
     * 360) % 360 = 0. A front camera with orientation 270 at ROTATION_0 gives (360 - 270) % 360 =
     * 90.
     */
    private fun displayOrientation(info: Camera.CameraInfo): Int =
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - (info.orientation + displayRotation()) % 360) % 360
        else (info.orientation - displayRotation() + 360) % 360

    /**
     * Rotation hint written into the file. Example: a front camera with orientation 270 and the
     * display at ROTATION_90 gives (270 + 90) % 360 = 0; a rear camera with 90 at ROTATION_0 gives
     * 90.
     */
    private fun recordingOrientation(): Int {
        if (cameraId < 0) return 0
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (info.orientation + displayRotation()) % 360
        else (info.orientation - displayRotation() + 360) % 360
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startPreview(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Only stops the preview. The camera stays open, and the next surfaceCreated() starts the
        // preview again.
        camera?.stopPreview()
    }
}
