/*
 * Forwards each upload progress update to the view and also prints it to standard output.
 */
package io.lorralor.android.ui.interview.video

internal class OnFileUploadProgress(private val presenter: MTKVideoInterviewPresenter): (Long, Long) -> Unit {
    override fun invoke(progress: Long, max: Long) {
        presenter.view.showFileUploadProgress(progress, max)
        println("progress: $progress / $max")
    }
}
