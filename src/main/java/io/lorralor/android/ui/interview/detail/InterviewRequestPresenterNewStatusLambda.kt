/*
 * Callback that ignores its Unit argument and asks the presenter's view to redraw itself.
 */
package io.lorralor.android.ui.interview.detail

internal class InterviewRequestPresenterNewStatusLambda(private val presenter: InterviewRequestPresenter): (Unit) -> Unit {

    override fun invoke(result: Unit) {
        presenter.view.refreshView()
    }
}
