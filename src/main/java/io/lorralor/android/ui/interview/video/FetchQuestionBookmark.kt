/*
 * Requests the bookmark by object id from the cloud and hands the result, with the same id, to
 * OnBookmarkLoaded.
 */
package io.lorralor.android.ui.interview.video

import io.lorralor.sharedmodule.manager.KmmParseCloud

suspend fun MTKVideoInterviewPresenter.fetchQuestionBookmark(questionBookmarkId: String) {
    KmmParseCloud.getBookmarkWithObjectId(
        params = mapOf("objectId" to questionBookmarkId),
        block = OnBookmarkLoaded(this, questionBookmarkId)
    )
}
