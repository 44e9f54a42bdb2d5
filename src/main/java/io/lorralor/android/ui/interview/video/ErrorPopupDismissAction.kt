/*
 * A function object that finishes the interview activity whenever it is invoked.
 */
package io.lorralor.android.ui.interview.video

class ErrorPopupDismissAction(private val activity: MTKVideoInterviewActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
