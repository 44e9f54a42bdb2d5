/*
 * Maps sensor degrees to the nearest quarter turn and calls the listeners only when that quarter
 * changes; addListener turns the sensor on, and removing the last listener turns it off.
 */
package io.lorralor.android.util

import android.content.Context
import android.view.OrientationEventListener

/**
 * Tells its listeners when the device turns to another quarter (0, 90, 180 or 270 degrees), one
 * sensor listener for the whole app.
 */
class OrientationChangeHandler private constructor(context: Context) {

    interface Listener {
        fun onOrientationChange(orientation: Int)
    }

    private val listeners = mutableListOf<Listener>()
    /**
     * -1 matches no quarter, so the first reading always notifies.
     */
    private var current = -1

    private val sensor = object : OrientationEventListener(context.applicationContext) {
        override fun onOrientationChanged(degrees: Int) {
            if (degrees == ORIENTATION_UNKNOWN) return
            // Rounds to the nearest quarter: 44 gives 0, 45 gives 90, and 350 gives 395 / 90 = 4,
            // then 4 % 4 = 0.
            val quarter = ((degrees + 45) / 90 % 4) * 90
            if (quarter == current) return
            current = quarter
            // Iterates over a copy, so a listener may remove itself during the callback.
            listeners.toList().forEach { it.onOrientationChange(quarter) }
        }
    }

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
        if (sensor.canDetectOrientation()) sensor.enable()
    }

    fun remove(listener: Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) sensor.disable()
    }

    companion object {
        private var instance: OrientationChangeHandler? = null

        @JvmStatic
        fun getInstance(context: Context): OrientationChangeHandler =
            instance ?: OrientationChangeHandler(context).also { instance = it }
    }
}
