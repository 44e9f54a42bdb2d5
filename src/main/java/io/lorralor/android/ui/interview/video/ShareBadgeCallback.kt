/*
 * Callback that tells the presenter's view to set its share badge image.
 */
package io.lorralor.android.ui.interview.video

class ShareBadgeCallback(
  private val presenter: MTKVideoInterviewPresenter
): (Unit) -> Unit {

  override fun invoke(p1: Unit) {
    presenter.view.setImageShareBadge()
  }
}
