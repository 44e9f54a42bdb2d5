/*
 * Returns the current Instant through Clock.System.now(), which delegates to Instant.now().
 */
package io.lorralor.sharedmodule.datetime

object Clock {
    object System {
        fun now(): Instant = Instant.now()
    }
}
