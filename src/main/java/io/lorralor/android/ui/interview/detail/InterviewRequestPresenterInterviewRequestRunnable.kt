/*
 * Main-thread callback that asks the presenter to fetch the latest status and refresh.
 */
package io.lorralor.android.ui.interview.detail

internal class InterviewRequestPresenterInterviewRequestRunnable(private val presenter: InterviewRequestPresenter): (Unit) -> Unit {

    override fun invoke(result: Unit) {
        presenter.getNewStatusAndRefresh()
    }

}
