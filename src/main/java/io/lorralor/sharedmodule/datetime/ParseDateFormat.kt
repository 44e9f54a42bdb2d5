package io.lorralor.sharedmodule.datetime

/**
 * Reads the ISO-8601 dates that Parse sends ("2021-03-04T05:06:07.123Z") as epoch milliseconds.
 */
object ParseDateFormat {
    /**
     * A string that java.time.Instant cannot parse throws DateTimeParseException.
     */
    fun parse(isoString: String): Long = java.time.Instant.parse(isoString).toEpochMilli()
}
