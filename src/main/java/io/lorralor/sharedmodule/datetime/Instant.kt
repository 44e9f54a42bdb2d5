/*
 * Wraps an epoch time in milliseconds, taken from the clock or parsed from an ISO string, and
 * orders instances by that value.
 */
package io.lorralor.sharedmodule.datetime

class Instant(private val epochMilliseconds: Long): Comparable<Instant> {

    /**
     * Integer division truncates toward zero, so 1999 ms gives 1 and -1500 ms gives -1.
     */
    val epochSeconds: Long get() = epochMilliseconds / 1000

    companion object {
        fun now(): Instant = Instant(System.now())
        fun parse(isoString: String): Instant = Instant(System.parseToTimeStamp(isoString))
    }

    override fun compareTo(other: Instant): Int {
        return epochMilliseconds.compareTo(other.epochMilliseconds)
    }
}
