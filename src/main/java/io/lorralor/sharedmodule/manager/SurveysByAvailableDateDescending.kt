/*
 * Sorts survey packs newest availability first by comparing start epochs with the arguments
 * swapped, so packs without a start date come last.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmSurveyPack
import kotlin.comparisons.compareValues

class SurveysByAvailableDateDescending<T>: Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val itemA = p1 as KmmSurveyPack
        val itemB = p0 as KmmSurveyPack
        return compareValues(itemA.startAvailable?.epoch, itemB.startAvailable?.epoch)
    }
}
