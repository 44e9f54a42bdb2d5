/*
 * Gathers the campaign feature type strings as named values so code compares features by these
 * names instead of repeating literals.
 */
package io.lorralor.android.ui.project.detail

object ProjectFeature {
    val INTERVIEW = "interview"
    val SURVEY = "survey"
    val APP_TEST = "appTest"
    val BIRDS_EYE = "birdsEye"
    val PC_VIEW_PLUS = "pcViewPlus"
    val MOBILE_UX = "mobileUX"
    val VIDEO_DIARY = "videoDiary"
    val PDF_MARKUP = "pdfMarkup"
    val OTHER = "other"
    val SELF_HAND_RECORDING = "selfHandRecording"
    val SELF_SCREEN_RECORDING = "selfScreenRecording"
    val USER_TESTING = "userTesting"
}
