/*
 * Holds one serializable campaign task entry and turns its type code into display text. Each
 * method matches type against fixed codes and passes the context, along with the key for that
 * code, to KmmStrings.get. Codes that match nothing give an empty string.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.utils.KmmStrings
import kotlinx.serialization.Serializable

@Serializable
data class _CampaignTaskDetail(
    val type: String? = null,
    private val interviewType: String? = null,
    private val interviewDuration: String? = null,
    val text: String? = null
) {

    fun getLocalizedTaskName(context: Any?): String {
        when (type) {
            "pcViewPlus" -> return KmmStrings.get(context, "common_text_pc_view_plus")
            "survey" -> return KmmStrings.get(context, "common_text_survey")
            "appTest" -> return KmmStrings.get(context, "common_text_app_test")
            "mobileUX" -> return KmmStrings.get(context, "common_text_mobile_ux")
            "other" -> return KmmStrings.get(context, "common_text_other")
            "pdfMarkup" -> return KmmStrings.get(context, "common_text_pdf_markup")
            "interview" -> {
                // A null or unknown interviewType falls back to the video interview key, so "focus
                // group" is the only value that changes the name.
                val interviewName = when (interviewType) {
                    "video" -> KmmStrings.get(context, "common_text_video_interview")
                    "focus group" -> KmmStrings.get(context, "common_text_focus_group")
                    else -> KmmStrings.get(context, "common_text_video_interview")
                }
                return interviewName
            }
            "birdsEye" -> return KmmStrings.get(context, "common_text_birds_eye")
        }
        // Reached when type is null or unlisted, including "videoDiary", which has a description
        // below but no name here.
        return ""
    }

    /**
     * Unlike the name lookup, context is non-null, and every interview entry gets the same
     * description key whatever its interviewType.
     */
    fun getLocalizedTaskDescription(context: Any): String {
        when (type) {
            "pcViewPlus" -> return KmmStrings.get(context, "common_msg_task_desc_pcViewPlus")
            "videoDiary" -> return KmmStrings.get(context, "common_msg_task_desc_videoDiary")
            "survey" -> return KmmStrings.get(context, "common_msg_task_desc_survey")
            "appTest" -> return KmmStrings.get(context, "common_msg_task_desc_appTest")
            "mobileUX" -> return KmmStrings.get(context, "common_msg_task_desc_mobileUX")
            "other" -> return KmmStrings.get(context, "common_text_other")
            "pdfMarkup" -> return KmmStrings.get(context, "common_msg_task_desc_pdfMarkup")
            "interview" -> return KmmStrings.get(context, "common_msg_task_desc_interview")
            "birdsEye" -> return KmmStrings.get(context, "common_msg_task_desc_birdsEye")
        }
        // A null or unlisted type yields an empty description.
        return ""
    }
}
