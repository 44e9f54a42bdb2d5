/*
 * Holds a time zone id, with the default taken from the JVM's default zone.
 */
package io.lorralor.sharedmodule.datetime

class TimeZone(val id: String) {
    companion object {
        fun currentSystemDefault(): TimeZone { return TimeZone(io.lorralor.sharedmodule.datetime.System.zoneId()) }
    }
}
