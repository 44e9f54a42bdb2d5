package io.lorralor.android.ui.mobileux.instruction.listener

/** The mobile-UX instruction steps hand their Next (true) or Back (false) tap to the host screen. */
interface OnNextClickListener {
    /**
     * One method takes the direction, so a single override serves both Next and Back.
     */
    fun navigateForward(forward: Boolean)
}
