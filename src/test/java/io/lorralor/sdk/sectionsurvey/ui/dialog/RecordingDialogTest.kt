/*
 * Drives the voice and video answer dialogs through countdown, recording, playback, submit and
 * cancel. Robolectric's AudioRecord, Camera and MediaPlayer shadows supply the devices, and the
 * static audio source is cleared after each test. A submit calls the dialog's callback with object
 * id, path, transcription and duration. The tests collect these into a list and then fetch the
 * object id from the Recording class, while a cancel is expected to call back with four nulls.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sdk.sectionsurvey.SurveyTestSupport
import io.lorralor.sdk.sectionsurvey.ui.dialog.video.VideoDialogView
import io.lorralor.sdk.sectionsurvey.ui.dialog.voice.VoiceDialogView
import io.lorralor.sharedmodule.SharedTestSupport
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Needs the backend stand-in running (stubs/parse-server): the recording is uploaded and made a Recording object. */
@RunWith(RobolectricTestRunner::class)
class RecordingDialogTest {

    /**
     * Runs after every test, passing or failing, so a later test never reads from this test's
     * audio source.
     */
    @After
    fun clearMicrophone() = ShadowAudioRecord.clearSource()

    @Test
    fun voiceDialogRecordsAndSubmitsAnAnswer() {
        // the microphone delivers silence in real time (16 kHz, 16-bit mono)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Sleeps as long as the bytes would take to arrive. At 16,000 two-byte samples a
            // second, that is 32 bytes per millisecond, so a 3,200-byte read waits 100 ms.
            // Returning sizeInBytes reports every read as filled.
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(sizeInBytes / 32L)
                return sizeInBytes
            }
        })
        SharedTestSupport.signIn()
        val (_, ids) = SurveyTestSupport.seedSurvey(listOf("voice" to """"recordingRule":{"length":1}"""))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Named after the question id in the activity's cache directory, and the callback's path
        // is checked against it.
        val file = File(activity.cacheDir, "${ids[0]}.wav")

        // Stays null until the callback runs, which is what the waits below poll for.
        var result: List<Any?>? = null
        val dialog = VoiceDialogView(ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light),
            ids[0], "en", file, 1000) { objectId, path, transcription, duration -> result = listOf(objectId, path, transcription, duration) }
        dialog.show()
        dialog.findViewById<android.view.View>(R.id.iv_record_btn)!!.performClick()
        // three seconds' countdown, then one second of recording that stops at the rule's length
        val submit = dialog.findViewById<android.view.View>(R.id.tv_submit)!!
        SurveyTestSupport.idleUntil { submit.isEnabled }
        // The recorded audio reached the file before submit.
        assertTrue(file.length() > 0)
        submit.performClick()
        SurveyTestSupport.idleUntil { result != null }

        val (objectId, path, _, duration) = result!!
        assertEquals(file.absolutePath, path)
        // Duration is a Double, and one second of recording must give more than half a second.
        assertTrue(duration as Double > 0.5)
        val recording = SharedTestSupport.rest("GET", "/parse/classes/Recording/$objectId", null)
        // toString of a JSON string element keeps its quotes, hence the escaped quotes in the
        // expected values.
        assertEquals("\"voice\"", recording["mediaType"].toString())
        // The Recording points back at the question it answers.
        assertEquals("\"${ids[0]}\"", (recording["question"] as kotlinx.serialization.json.JsonObject)["objectId"].toString())
    }

    @Test
    fun aRecordedVoiceAnswerPlaysBackToItsEnd() {
        // No sign-in or seeding here: this test only records and plays back, and never submits.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(sizeInBytes / 32L)
                return sizeInBytes
            }
        })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = VoiceDialogView(ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light),
            "question", "en", File(activity.cacheDir, "played.wav"), 1000) { _, _, _, _ -> }
        dialog.show()
        dialog.findViewById<android.view.View>(R.id.iv_record_btn)!!.performClick()
        SurveyTestSupport.idleUntil { dialog.findViewById<android.view.View>(R.id.tv_submit)!!.isEnabled }
        val play = dialog.findViewById<android.view.View>(R.id.iv_start_audio)!!
        play.performClick() // hides itself while the answer plays
        // The play button showing again means playback ran to its end.
        SurveyTestSupport.idleUntil { play.visibility == android.view.View.VISIBLE }
    }

    @Test
    fun videoDialogRecordsTheCameraAndSubmitsAnAnswer() {
        // Registers one front-facing camera as id 0 for the dialog's preview and recording.
        ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo().apply { facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT })
        SharedTestSupport.signIn()
        val (_, ids) = SurveyTestSupport.seedSurvey(listOf("video" to """"recordingRule":{"length":1}"""))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val file = File(activity.cacheDir, "${ids[0]}.mp4")
        // Registers a 1000 ms media length with no preparation delay for the file's path, so a
        // MediaPlayer opened on it can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, android.net.Uri.parse(file.absolutePath)), ShadowMediaPlayer.MediaInfo(1000, 0))

        var result: List<Any?>? = null
        val dialog = VideoDialogView(ids[0], file, 1000) { objectId, path, transcription, duration -> result = listOf(objectId, path, transcription, duration) }
        dialog.show(activity.supportFragmentManager, VideoDialogView.TAG)
        // Waits until the preview view is added to the camera container before recording is
        // started.
        SurveyTestSupport.idleUntil { dialog.view?.findViewById<android.view.ViewGroup>(R.id.fl_camera_container)?.childCount == 1 }
        val view = dialog.requireView()
        view.findViewById<android.view.View>(R.id.iv_record_btn)!!.performClick()
        // three seconds' countdown, then one second of recording that stops at the rule's length
        SurveyTestSupport.idleUntil { VideoDialogView.currentStatus == io.lorralor.sdk.sectionsurvey.ui.dialog.video.RecordingStatus.recorded }
        file.writeBytes(ByteArray(2048)) // what the camera's encoder writes; the recorder has no device here
        val submit = view.findViewById<android.view.View>(R.id.tv_submit)!!
        SurveyTestSupport.idleUntil { submit.isEnabled }
        submit.performClick()
        SurveyTestSupport.idleUntil { result != null }

        val (objectId, path, _, duration) = result!!
        assertEquals(file.absolutePath, path)
        // Duration is in seconds, allowed 0.01 either side of 1.0.
        assertEquals(1.0, duration as Double, 0.01)
        val recording = SharedTestSupport.rest("GET", "/parse/classes/Recording/$objectId", null)
        assertEquals("\"video\"", recording["mediaType"].toString())
    }

    @Test
    fun voiceDialogCancelledDuringTheCountdownRecordsNothing() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val file = File(activity.cacheDir, "cancelled.wav")
        var result: List<Any?>? = null
        val dialog = VoiceDialogView(ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light),
            "question", "en", file, 1000) { objectId, path, transcription, duration -> result = listOf(objectId, path, transcription, duration) }
        dialog.show()
        dialog.findViewById<android.view.View>(R.id.iv_record_btn)!!.performClick()
        // Cancel comes right after record, inside the countdown.
        dialog.findViewById<android.view.View>(R.id.tv_cancel)!!.performClick()
        // past the three seconds' countdown and the second that a recording would take
        val end = System.currentTimeMillis() + 5000
        // This is a wall-clock wait while the looper idles, so any countdown or recording timer
        // would have fired.
        SurveyTestSupport.idleUntil { System.currentTimeMillis() > end }

        // A cancel calls back with four nulls.
        assertEquals(listOf(null, null, null, null), result)
        // No recording was started, so no file was created.
        assertFalse(file.exists())
    }

    @Test
    fun videoDialogCancelledDuringTheCountdownStartsNoRecording() {
        ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo().apply { facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: List<Any?>? = null
        val dialog = VideoDialogView("question", File(activity.cacheDir, "cancelled.mp4"), 1000) { objectId, path, transcription, duration -> result = listOf(objectId, path, transcription, duration) }
        dialog.show(activity.supportFragmentManager, VideoDialogView.TAG)
        SurveyTestSupport.idleUntil { dialog.view?.findViewById<android.view.ViewGroup>(R.id.fl_camera_container)?.childCount == 1 }
        val view = dialog.requireView()
        view.findViewById<android.view.View>(R.id.iv_record_btn)!!.performClick()
        // The countdown reading 3 shows it started before cancel is pressed.
        SurveyTestSupport.idleUntil { view.findViewById<android.widget.TextView>(R.id.tv_record_sec)!!.text.toString() == "3" }
        view.findViewById<android.view.View>(R.id.tv_cancel)!!.performClick()
        // past the three seconds' countdown
        val end = System.currentTimeMillis() + 4000
        SurveyTestSupport.idleUntil { System.currentTimeMillis() > end }

        assertEquals(listOf(null, null, null, null), result)
        // No recording status was ever set.
        assertNull(VideoDialogView.currentStatus)
    }
}
