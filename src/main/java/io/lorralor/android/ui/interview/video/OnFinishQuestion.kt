/*
 * Saves the answer to the current question through the cloud, signals the new bookmark's id, then
 * starts the next queued bookmark or ends the round. Errors show a snackbar, which requires the
 * view to be an Activity.
 */
package io.lorralor.android.ui.interview.video

import android.app.Activity
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.model.KmmBookmark
import io.lorralor.sharedmodule.utils.showErrorSnackBar

suspend fun MTKVideoInterviewPresenter.onFinishQuestion(params: Map<String, Any?>) {
    try {
        val bookmarkJanus = KmmParseCloud.createBookmarkJanus(params) as KmmBookmark
        // Cleared first, so it stays null when the round ends.
        bookmarkInProgress = null
        bookmarkJanus.objectId?.let {
            view.getMtkService()?.sendSignal(
                getSignalQuestionAnswered(it)
            )
        }
        // Start the next queued question, otherwise finish the question round
        if(questionBookmarkQ?.isEmpty() != true) {
            isShowingQuestionActivity = true
            val bookmarkPoll = questionBookmarkQ?.poll()
            bookmarkInProgress = bookmarkPoll
            view.startQuestion(
                questionBookmarkId = bookmarkPoll?.objectId,
                questionId = bookmarkPoll?.surveyQuestion?.objectId,
                surveyId = interviewRequest?.janusArchive?.objectId )
        } else {
            // Clearing hasShown at the end of a round lets the same bookmarks be queued or shown
            // again later.
            hasShown?.clear()
            view.showInterviewQuestionAnswerSuccessToast()
        }
    } catch (ex: Throwable) {
        showErrorSnackBar(view as Activity, ex, true, null)
    }
}
