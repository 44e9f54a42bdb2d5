/*
 * A base RecyclerView holder for scrolling survey pages that fills a shared header of title,
 * description, number and guide labels plus an image or video attachment. setHeaderArea dispatches
 * on the item's type and stores the attachment URLs in private fields. setAttachmentInteractions
 * then reads those fields to load media, so it must run afterwards. setQuestionNumberAndGuideText
 * and updateGuideLabelColor fill the question number and guide text. With compactMode on, most of
 * these setters return at once and leave the views as they were.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.common.R as CommonR
import io.lorralor.sdk.common.custom.widget.MTKAttachedImageView
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sdk.common.custom.widget.MTKVideoThumbnailView
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.R
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmSurveyUtil

open class BaseScrollSurveyViewHolder(val view: View): RecyclerView.ViewHolder(view) {
    /**
     * The non-null assertions throw at construction if the layout lacks one of these ids;
     * scrollView and mainContainer may be absent.
     */
    protected val questionNumLabel: TextView = view.findViewById<TextView>(R.id.tv_question_num)!!
    private val questionTitleLabel: TextView = view.findViewById<TextView>(R.id.tv_question_title)!!
    private val descriptionLabel: TextView = view.findViewById<TextView>(R.id.tv_description)!!
    protected val guidelabel: TextView = view.findViewById<TextView>(R.id.tv_question_guide_description)!!
    private val attachedImageView: MTKAttachedImageView = view.findViewById<MTKAttachedImageView>(R.id.attached_image_view)!!
    private val attachedVideoView: MTKVideoThumbnailView = view.findViewById<MTKVideoThumbnailView>(R.id.attached_video_thumbnail)!!
    val scrollView: ScrollView? = view.findViewById(R.id.scroll_view)
    /**
     * When true, section and asset headers, attachments and number/guide updates are skipped;
     * setQuestionHeader has no such check and still runs.
     */
    var compactMode = false
    val mainContainer: MTKRoundCornerLayout? = view.findViewById(R.id.main_container)

    /**
     * Written by the header setters and read by setAttachmentInteractions. They survive rebinding,
     * so a compact-mode section or asset bind keeps the previous item's URLs.
     */
    private var attachedImageURL: String? = null
    private var attachedVideoURL: String? = null
    private var attachedVideoThumbnailURL: String? = null

    fun setHeaderArea(obj: Any?) {
        when(obj){
            is KmmSurveySection -> {
                setSectionHeader(obj)
            }
            is KmmSectionAsset -> {
                setSectionAsset(obj)
            }
            else -> {
                // Anything other than a section or asset is cast to a question; null or any other
                // type throws here.
                setQuestionHeader(obj as KmmSurveyQuestion)
            }
        }
        scrollView?.isVerticalScrollBarEnabled = false
    }

    private fun setQuestionHeader(question: KmmSurveyQuestion?) {
        // When gridQuestions is present, its first entry supplies the title and media, and an
        // empty list throws on it[0]. Otherwise the question's own text is used.
        question?.gridQuestions?.let {
            HtmlUtil.setHTMLString(questionTitleLabel, it[0].getLocalizedText())
            attachedImageURL = KmmCommonUtil.safeURLForNEXONMedia(it[0].attachedImageURL)
            attachedVideoURL = KmmCommonUtil.safeURLForNEXONMedia(it[0].attachedVideoURL)
            attachedVideoThumbnailURL = KmmCommonUtil.safeURLForNEXONMedia(it[0].attachedVideoThumbnailURL)
        } ?: run {
            HtmlUtil.setHTMLString(questionTitleLabel, question?.question?.getLocalizedText())
            attachedImageURL = KmmCommonUtil.safeURLForNEXONMedia(question?.question?.attachedImageURL)
            attachedVideoURL = KmmCommonUtil.safeURLForNEXONMedia(question?.question?.attachedVideoURL)
            attachedVideoThumbnailURL = KmmCommonUtil.safeURLForNEXONMedia(question?.question?.attachedVideoThumbnailURL)
        }
        // The question number and guide label are not set here; setQuestionNumberAndGuideText
        // fills them.
        descriptionLabel.visibility = View.GONE
    }

    private fun setSectionHeader(section: KmmSurveySection?) {
        if(compactMode) return
        // The title is plain text, while the description is rendered through HtmlUtil.
        questionTitleLabel.text = section?.getLocalizedTitle()
        HtmlUtil.setHTMLString(descriptionLabel, section?.getLocalizedDesc())
        descriptionLabel.visibility = View.VISIBLE
        questionNumLabel.visibility = View.GONE
        guidelabel.visibility =  View.GONE
        attachedImageURL = KmmCommonUtil.safeURLForNEXONMedia(section?.attachedImageURL)
        attachedVideoURL = KmmCommonUtil.safeURLForNEXONMedia(section?.attachedVideoURL)
        attachedVideoThumbnailURL = KmmCommonUtil.safeURLForNEXONMedia(section?.attachedVideoThumbnailURL)
    }

    private fun setSectionAsset(asset: KmmSectionAsset?) {
        if(compactMode) return
        questionTitleLabel.visibility = View.GONE
        questionNumLabel.visibility = View.GONE
        guidelabel.visibility =  View.GONE
        HtmlUtil.setHTMLString(descriptionLabel, asset?.getLocalizedDesc())
        descriptionLabel.visibility = View.VISIBLE
        attachedImageURL = KmmCommonUtil.safeURLForNEXONMedia(asset?.attachedImageURL)
        attachedVideoURL = KmmCommonUtil.safeURLForNEXONMedia(asset?.attachedVideoURL)
        attachedVideoThumbnailURL = KmmCommonUtil.safeURLForNEXONMedia(asset?.attachedVideoThumbnailURL)
    }

    fun setAttachmentInteractions() {
        if(compactMode) return

        // Only null hides both views; blank strings go on to the checks below.
        if (attachedImageURL == null && attachedVideoURL == null) {
            attachedImageView.visibility = View.GONE
            attachedVideoView.visibility = View.GONE
            return
        }

        // The image loads only for a non-blank URL, and the image view's visibility is not changed
        // on this path.
        attachedImageURL?.let { imageURL ->
            Util.notBlankLet(imageURL) { url ->
                attachedImageView.loadImageFrom(url, true)
            }
        }

        // A null or blank video URL hides the video view. Otherwise the dedicated thumbnail URL is
        // used if present, else only the video URL is passed; the empty-string fallback is never
        // reached.
        attachedVideoURL?.takeIf { it.isNotBlank() }?.let { attachedVideoURL ->
            when {
                attachedVideoThumbnailURL.isNullOrBlank() -> attachedVideoView.loadThumbnailFrom(attachedVideoURL)
                else -> attachedVideoView.loadThumbnailFrom(attachedVideoThumbnailURL ?: "", attachedVideoURL)
            }
        } ?: run { attachedVideoView.visibility = View.GONE }

    }

    /**
     * The label joins the question word, the number from KmmSurveyDataManager and an optional
     * marker. If the resources read "Q" and "optional", optional question 4 gives "Q 4 (optional)"
     * and a required one "Q 4 " with a trailing space.
     */
    fun setQuestionNumberAndGuideText(context: Context, currentQuestion: KmmSurveyQuestion?) {
        if(compactMode) return
        val requiredText =
            if (currentQuestion != null && !currentQuestion.isRequired) "(${context.resources.getString(CommonR.string.common_text_optional)})" else ""

        var numText =
            "${context.resources.getString(CommonR.string.common_text_question)} ${KmmSurveyDataManager.getCurrentQuestionNumber(currentQuestion)} $requiredText"

        // Info questions replace the whole label with the information text.
        if (currentQuestion?.questionType == "info") numText = context.getString(CommonR.string.common_text_information)

        questionNumLabel.text = numText
        guidelabel.visibility  = View.VISIBLE
        updateGuideLabelColor(context, currentQuestion)
        guidelabel.text = KmmSurveyUtil.getGuideDescription(context, currentQuestion)
    }

    fun updateGuideLabelColor(context: Context, currentQuestion: KmmSurveyQuestion?) {
        if(compactMode) return
        // Red only while the data manager is in invalid-check mode and this question fails
        // validation; otherwise the primary color.
        val colorId = if (KmmSurveyDataManager.isInvalidQuestionCheckMode && !KmmSurveyValidationManager.validateOnSurveyQuestion(
                currentQuestion
            )
        ) CommonR.color.mtk_common_baseRedColor else CommonR.color.mtk_common_primaryColor

        guidelabel.setTextColor(context.resources.getColor(colorId))
    }
}
