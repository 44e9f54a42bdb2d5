/*
 * Sorts survey packs oldest availability first by comparing start epochs in order; packs lacking a
 * start date lead the list.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmSurveyPack
import kotlin.comparisons.compareValues

class SurveysByAvailableDate<T>: Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val itemA = p0 as KmmSurveyPack
        val itemB = p1 as KmmSurveyPack
        return compareValues(itemA.startAvailable?.epoch, itemB.startAvailable?.epoch)
    }
}
