/*
 * Callback that sets the image share badge and opens the shared file list.
 */
package io.lorralor.android.ui.interview.video

internal class OnScreenShotShared(private val presenter: MTKVideoInterviewPresenter): (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        presenter.view.setImageShareBadge()
        presenter.view.showSharedFileList()
    }
}
