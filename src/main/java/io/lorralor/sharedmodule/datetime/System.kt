/*
 * Supplies the clock in epoch milliseconds, ISO string parsing through ParseDateFormat and the
 * JVM's default zone id.
 */
package io.lorralor.sharedmodule.datetime

object System {

    fun now(): Long = java.lang.System.currentTimeMillis()

    fun parseToTimeStamp(isoString: String): Long = ParseDateFormat.parse(isoString)

    fun zoneId(): String = java.util.TimeZone.getDefault().id
}
