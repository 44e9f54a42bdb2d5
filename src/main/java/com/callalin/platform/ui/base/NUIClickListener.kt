/*
 * Filters clicks by time, passing to onSwallowClick only clicks that come more than the delay
 * window after the previous click. The window starts at 300 ms and can only be raised.
 */
package com.callalin.platform.ui.base

import android.os.SystemClock
import android.view.View

abstract class NUIClickListener : View.OnClickListener {
    private var lastClickTime: Long = 0
    private var clickEventDelayTime = Companion.MIN_DELAY_TIME

    override fun onClick(v: View) {
        val currentClickTime = SystemClock.uptimeMillis()
        val elapsedTime = currentClickTime - lastClickTime
        // The time is stored before the check, so swallowed clicks also restart the window. With a
        // 300 ms window, clicks at 1000, 1200 and 1400 ms let only the first through.
        lastClickTime = currentClickTime

        // PREVENT DOUBLE CLICK
        if (elapsedTime <= clickEventDelayTime) {
            return
        }

        onSwallowClick(v)
    }

    protected abstract fun onSwallowClick(view: View)

    open fun setClickEventDelayTime(millisecond: Long) {
        if (millisecond >= Companion.MIN_DELAY_TIME) {
            clickEventDelayTime = millisecond
        }
    }

    companion object {
        /**
         * 최대 최소 지연 시간 설정
         *
         * MIN_DELAY_TIME 보다 작은 값으로는 설정 되지 않음
         */
        const val MIN_DELAY_TIME: Long = 300
        const val DEFAULT_DELAY_TIME: Long = 600
    }
}
