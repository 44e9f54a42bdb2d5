/*
 * Checks whether the presenter allows screen sharing, then either shows a not-allowed message or
 * starts the screen-share service.
 */
package io.lorralor.android.ui.interview.video

class ScreenShareStarter(private val activity: MTKVideoInterviewActivity) {
    suspend fun start() {
        when {
            !activity.presenter.isScreenshareAllowed() -> {
                activity.showScreenShareNotAllowed()
            }
            else -> {
                activity.startScreenShareService(12322)
            }
        }
    }
}
