package io.lorralor.sdk.sectionsurvey.listener

import android.content.Context
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import java.io.File

/**
 * Callbacks a survey cell uses to reach the hosting screen for grid answers, media picking,
 * recording, permissions and video playback.
 */
interface OnCellListener {
    fun startGridAnswers(question: KmmSurveyQuestion, position: Int)
    fun onChoosePictureUpload(question: KmmSurveyQuestion, mediaType: String, callback: ((List<Map<String, Any>>?) -> Unit))
    /**
     * The callback is nullable; when given, it receives the recorded media's mime type, data, file
     * name and duration.
     */
    fun recordMedia(context: Context, mediaType: String, questionId: String, locale: String, videoFile: File, maxRecordingTimeMils: Int, callback: ((mimeType: String?, data: String?, filName: String?, videoDuration: Double?) -> Unit)?)
    fun onRequestPermissions(requestCode: Int, permissions: Array<String>, resultCallback: ((isAllow: Boolean) -> Unit))
    fun playVideo(file: File)
}
