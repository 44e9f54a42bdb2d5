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
     * A call without a context, question id or file records nothing. The callback receives the
     * recording's object id, file path, transcription and duration, all null when it was cancelled.
     */
    fun recordMedia(context: Context?, mediaType: String, questionId: String?, locale: String?, videoFile: File?, maxRecordingTimeMils: Int, callback: (mimeType: String?, data: String?, filName: String?, videoDuration: Double?) -> Unit)
    fun onRequestPermissions(requestCode: Int, permissions: Array<String>, resultCallback: ((isAllow: Boolean) -> Unit))
    fun playVideo(file: File)
}
