/*
 * A function object that starts the screen-share service with the web-sharing request code when it
 * is invoked with a URL.
 */
package io.lorralor.android.ui.interview.video

class WebSharingUrlHandler(private val activity: MTKVideoInterviewActivity) : (String) -> Unit {
    override fun invoke(url: String) {
        activity.startScreenShareService(MTKVideoInterviewActivity.REQUEST_WEB_SHARING)
    }
}
