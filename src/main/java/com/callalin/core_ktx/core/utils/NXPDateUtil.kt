package com.callalin.core_ktx.core.utils

import com.callalin.core.util.NXDateUtil

/**
 * The Kotlin side's NXDateUtil.
 */
object NXPDateUtil {
    /**
     * The device's raw UTC offset in whole hours ("9", "-3").
     */
    val currentTimeZoneOffset: String
        get() = NXDateUtil.getCurrentTimeZoneOffset()

    /**
     * [time] (in [format]; now in UTC when null or empty) moved by [hour] hours, in [format].
     */
    fun changeHour(time: String?, format: String, hour: Int): String = NXDateUtil.changeHour(time, format, hour)

    /**
     * The current time in format, as NXDateUtil gives it.
     */
    fun getCurrentTimeFormat(format: String): String = NXDateUtil.getCurrentTimeFormat(format)
}
