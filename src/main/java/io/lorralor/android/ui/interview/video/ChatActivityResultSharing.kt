/*
 * Handles a returned activity result. If the presenter forbids screen sharing, it tells the user
 * so. Otherwise it stores the result's START_URL extra on the activity and passes that URL to
 * Util.notBlankLet with a WebSharingUrlHandler.
 */
package io.lorralor.android.ui.interview.video

import androidx.activity.result.ActivityResult

import io.lorralor.sdk.common.util.Util

class ChatActivityResultSharing(
    private val activity: MTKVideoInterviewActivity,
    private val result: ActivityResult,
) {
    suspend operator fun invoke() {
        when {
            !activity.presenter.isScreenshareAllowed() -> {
                activity.showScreenShareNotAllowed()
            }
            else -> {
                // This is assigned even when the extra or the intent is absent, so a result
                // without a URL clears any earlier stored value.
                activity.lastWebSharingURL =
                    result.data?.getStringExtra(MTKVideoInterviewActivity.START_URL)
                activity.lastWebSharingURL?.let { url ->
                    Util.notBlankLet(url, WebSharingUrlHandler(activity))
                }
            }
        }
    }
}
