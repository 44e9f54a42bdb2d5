package io.lorralor.android.ui.interview.video

/**
 * Main-thread step after a shared screenshot is uploaded and the shared list is fetched again:
 * it refreshes the image share badge, as OnImageShareBadgeSet does.
 */
internal class MainThreadSharingTask(presenter: MTKVideoInterviewPresenter): (Unit) -> Unit by OnImageShareBadgeSet(presenter)
