/*
 * Switches between a before-record panel and a recorded panel with a thumbnail, depending on
 * whether the question holds a local recording. Record asks for camera and microphone permission
 * through OnCellListener, names a new mp4 in the cache and hands it to recordMedia; a complete
 * result becomes the question's localRecording and answers and is saved. Refresh deletes the file
 * and removes the answer. The record, play and refresh buttons share their state through
 * videoFile.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.databinding.ItemVideoViewHolderBinding
import io.lorralor.sdk.sectionsurvey.listener.OnCellListener
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmLocalRecording
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import java.io.File

/**
 * This view holder is for a video-answer survey question: it records through OnCellListener's
 * video dialog, shows the recording's thumbnail, plays it back through OnCellListener and stores
 * the result on the question, as VoiceViewHolder does for voice answers.
 */
class VideoViewHolder(val binding: ItemVideoViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {

    /**
     * Play and refresh act on this file. It is set from the stored recording on bind, or to the
     * new file when recording starts.
     */
    var videoFile: File? = null
    /**
     * The recording limit in milliseconds, recomputed on each bind.
     */
    var maxRecordingTimeMils = 0

    fun onBind(
        context: Context,
        question: KmmSurveyQuestion,
        otherListener: OnCellListener?,
        callback: (KmmSurveyQuestion) -> Unit) {

        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        // Without a question nothing below runs: no panel is chosen and no buttons are wired.
        val surveyQuestion = question.question ?: return

        // Converts the rule's length from seconds to milliseconds: 45 gives 45000, and a missing,
        // zero or negative length gives 30000.
        maxRecordingTimeMils = surveyQuestion.recordingRule?.length?.takeIf { it > 0 }?.let { it * 1000 } ?: (30 * 1000)
        val locale = surveyQuestion.recordingRule?.locale ?: "en"

        // A stored recording path shows the recorded panel and its thumbnail; otherwise the file
        // is forgotten and the record panel is shown.
        question.localRecording?.url?.let { recordingPath ->
            videoFile = File(recordingPath)
            showRecorded(context, videoFile)
        } ?: run {
            videoFile = null
            showBeforeRecord()
        }

        binding.ivRecordBtnVideo.setOnClickListener {
            Util.addHaptic(it)
            otherListener?.onRequestPermissions(9986, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) { isAllow ->
                if (isAllow) {
                    // Uses the external cache when it is available, otherwise the internal cache;
                    // mkdirs runs only when the folder is missing.
                    val videoDir = File(context.externalCacheDir ?: context.cacheDir, "VideoCache")
                    if (!videoDir.exists()) videoDir.mkdirs()
                    // Without an objectId nothing is recorded and videoFile keeps its old value.
                    val questionObjectId = question.objectId ?: return@onRequestPermissions
                    // Named objectId_millis.mp4, so each take gets a new file.
                    val file = File(videoDir, "${questionObjectId}_${System.currentTimeMillis()}.mp4")
                    videoFile = file

                    otherListener.recordMedia(context, "video", questionObjectId, locale, file, maxRecordingTimeMils) { recordingId, recordingPath, recordingText, duration ->
                        if (recordingId != null && recordingPath != null && recordingText != null && duration != null) {
                            question.localRecording = KmmLocalRecording(duration.toInt(), recordingPath)
                            // The answers go in the order text, id, duration; the duration stays
                            // as given here, while localRecording stores it as an Int.
                            question.answers = listOf(recordingText, recordingId, duration)
                            KmmSurveyDataManager.updateSurveyQuestionWith(question)

                            callback(question)
                        }
                    }
                }
            }
        }

        binding.ivStartVideo.setOnClickListener {
            Util.addHaptic(it)
            // Plays only when a file is known.
            videoFile?.let { file -> otherListener?.playVideo(file) }
        }

        binding.ivRefreshBtn.setOnClickListener {
            Util.addHaptic(it)
            // Deletes the file first, then clears the answer on both the question and
            // KmmSurveyDataManager and calls back so the caller sees the cleared state.
            videoFile?.delete()
            videoFile = null
            showBeforeRecord()

            question.answers = null
            question.localRecording = null
            KmmSurveyDataManager.removeAnswer(question)

            callback(question)
        }
    }

    private fun showBeforeRecord() {
        binding.llBeforeRecord.visibility = View.VISIBLE
        binding.llRecorded.visibility = View.GONE
        binding.ivThumbnail.setImageDrawable(null)
    }

    private fun showRecorded(context: Context, file: File?) {
        binding.llBeforeRecord.visibility = View.GONE
        binding.llRecorded.visibility = View.VISIBLE
        // A missing file or a failed thumbnail lookup leaves the image empty.
        val thumbnail = file?.let { Util.getThumbnailAndData(context, Uri.fromFile(it))?.get("bitmap") as? Bitmap }
        binding.ivThumbnail.setImageBitmap(thumbnail)
    }

    companion object {
        fun from(parent: ViewGroup): VideoViewHolder {
            return VideoViewHolder(ItemVideoViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }
}
