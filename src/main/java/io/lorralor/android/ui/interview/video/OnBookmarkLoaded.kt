/*
 * Handles the result of the bookmark lookup by routing the bookmark's survey question by its type.
 * Topic questions are shown in a web view or a top banner. Answerable question types either start
 * the question screen or wait in the presenter's queue. Any other type is dropped. It shares the
 * presenter's hasShown set, questionBookmarkQ queue, isShowingQuestionActivity flag and
 * bookmarkInProgress with onFinishQuestion, which drains the queue once an answer is saved.
 */
package io.lorralor.android.ui.interview.video

import io.lorralor.sharedmodule.model.KmmBookmark
import io.lorralor.sharedmodule.utils.KmmCommonUtil

internal class OnBookmarkLoaded(private val presenter: MTKVideoInterviewPresenter,
                                private val questionBookmarkId: String):
    (KmmBookmark?, Throwable?) -> Unit {
    override fun invoke(bookmark: KmmBookmark?, exception: Throwable?) {
        // An error is only reported and nothing is shown; a null bookmark or a bookmark without a
        // survey question is likewise ignored.
        if (exception != null) {
            KmmCommonUtil.invokeFirebaseErrorCallback(exception)
        }else {
            bookmark?.let {
                it.surveyQuestion?.let {qT ->
                    when(qT.questionType) {
                        "topic" -> {
                            // Show in the web view while web sharing, otherwise as a banner at the top
                            if(presenter.isScreenSharing && presenter.runningWebSharing && presenter.interviewRequest?.useExtensionForWebSharing == false) {
                                // start mobile web view
                                presenter.view.startActionWebView(presenter.business?.objectId,qT.text)
                            }else {
                                // Used whenever any of the three web-sharing conditions fails,
                                // including when useExtensionForWebSharing is null or
                                // interviewRequest is missing, since only an explicit false
                                // selects the web view.
                                presenter.view.showTopNotificationBanner(
                                    business = presenter.business,
                                    question = qT.text,
                                    imageUrl = qT.attachedImageURL,
                                    videoUrl = qT.attachedVideoURL
                                )
                            }
                        }
                        "smiley", "likert", "openEnd", "rankOrder", "multipleChoice", "range" -> {
                            if(presenter.isShowingQuestionActivity) {
                                // Queue the question until the current one is finished
                                if(presenter.hasShown?.contains(it.objectId) != true) {
                                    presenter.hasShown?.add(it.objectId!!)
                                    presenter.questionBookmarkQ?.offer(bookmark)
                                }
                            }else {
                                // Records the requested id and sets the busy flag before starting,
                                // so bookmarks arriving meanwhile are queued instead of started.
                                presenter.hasShown?.add(questionBookmarkId)
                                presenter.isShowingQuestionActivity = true
                                presenter.bookmarkInProgress = bookmark
                                presenter.view.startQuestion(
                                    questionBookmarkId = questionBookmarkId,
                                    questionId = qT.objectId,
                                    surveyId = presenter.interviewRequest?.janusArchive?.objectId
                                )
                            }
                        }
                        else -> {
                            // Not known question type
                        }
                    }
                }
            }
        }
    }
}
