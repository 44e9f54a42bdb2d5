package io.lorralor.android.ui.interview.video

/**
 * Upload progress of a shared screenshot; an unknown total counts as 0 and the bytes go to the
 * view through OnFileUploadProgress.
 */
internal class ScreenShotCallback(presenter: MTKVideoInterviewPresenter): (Long, Long?) -> Unit {
    private val progress = OnFileUploadProgress(presenter)

    override fun invoke(curr: Long, total: Long?) = progress(curr, total ?: 0L)
}
