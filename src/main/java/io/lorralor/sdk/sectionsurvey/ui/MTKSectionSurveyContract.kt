/*
 * Lists the calls a section survey screen supports: starting, scrolling, loading display, and
 * finishing with completion, answers or an error.
 */
package io.lorralor.sdk.sectionsurvey.ui

interface MTKSectionSurveyContract {
    interface View {
        fun initViewAndStartSurvey()
        fun scrollToPosition(idx: Int)
        fun finishSectionSurveys(completionId: String)
        fun finishInterviewQuestion(answer: List<Any>?)
        fun finishSurveyWithError(e: Throwable)
        fun showLoadingIndicator()
        fun hideLoadingIndicator()
    }
}
