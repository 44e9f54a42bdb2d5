/*
 * Callback that sets the image share badge on the presenter's view.
 */
package io.lorralor.android.ui.interview.video

internal class OnImageShareBadgeSet(private val presenter: MTKVideoInterviewPresenter): (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        presenter.view.setImageShareBadge()
    }
}
