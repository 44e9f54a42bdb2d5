/*
 * Uploads a captured screenshot for the current interview, records it as a bookmark, notifies the
 * other party and refreshes the UI. Ids for the upload come from the presenter's interviewRequest.
 * After the upload returns, the upload progress is hidden and the bookmark is created. The
 * finished signal is then sent and the shared screenshots are fetched. MainThreadSharingTask is
 * queued last. Any throwable along the way hides the progress bar and shows an error snackbar.
 */
package io.lorralor.android.ui.interview.video

import android.app.Activity
import io.lorralor.android.util.Util
import io.lorralor.sdk.common.util.Util as CommonUtil
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.showErrorSnackBar

internal class OnSharingImageTask(
        private val mediaType: String,
        private val path: String,
        private val presenter: MTKVideoInterviewPresenter,
        private val activity: Activity) {

    internal suspend fun run () {

        try {

            val interviewRequest = presenter.interviewRequest
            val archiveId = interviewRequest?.janusArchive?.objectId
            val campaignId = interviewRequest?.campaign?.objectId


            // Each id uses a null-safe lookup, so a missing request, archive or campaign passes
            // null to the upload rather than failing here.
            val screenShot = KmmParseCloud.createScreenShot(mediaType, "customer", path, null, interviewRequest?.objectId, archiveId, campaignId, ScreenShotCallback(presenter))

            presenter.view.hideFileUploadProgress()

            /** Create bookmark */

            val bookmarkMap = mutableMapOf<String, Any>()
            // screenShotId is added only when the upload returned an id, while type and
            // screenShotSharedBy are always set.
            screenShot.objectId?.let { bookmarkMap["screenShotId"] = it }
            bookmarkMap["type"] = "screenshot"
            interviewRequest?.let {
                bookmarkMap["interviewRequestId"] = it.objectId!!
                bookmarkMap["archiveId"] = it.janusArchive?.objectId!!
            }
            bookmarkMap["screenShotSharedBy"] = "customer"
            KmmParseCloud.createBookmarkJanus(bookmarkMap)

            /** Signal that the screenshot sharing has finished */

            screenShot.objectId?.let {
                // The finished signal goes out only when the screenshot has an id and the view
                // returns a service.
                presenter.view.getMtkService()?.sendSignal(presenter.getSignalScreenShotSharingFinished(it))
            }

            Util.hideProgressBar(activity)
            presenter.view.showSuccessfullySharedMessage()
            KmmParseCloud.getSharedScreenShotForInterview(presenter.interviewRequestId)
            CommonUtil.runOnMainThread(MainThreadSharingTask(presenter))

        } catch (e: Throwable) {
            // Any failure from the upload, bookmark or signal ends up here, so the progress bar is
            // hidden on both the success path and the error path.
            Util.hideProgressBar(activity)
            showErrorSnackBar(presenter.view as Activity, e, true, null)
        }
    }
}
