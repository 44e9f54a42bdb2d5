/*
 * Sorts interview requests earliest start first by comparing start epochs in order; a request with
 * no start time sorts before the rest.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInterviewRequest
import kotlin.comparisons.compareValues

class InterviewsByStartTime<T>: Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val itemA = p0 as KmmInterviewRequest
        val itemB = p1 as KmmInterviewRequest
        return compareValues(itemA.startTime?.epoch, itemB.startTime?.epoch)
    }
}
