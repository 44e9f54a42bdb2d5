/*
 * Sorts announcements newest start first by comparing start epochs with the arguments swapped, so
 * an item without a start date sorts last.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignItem
import kotlin.comparisons.compareValues

class AvailableAnnouncementsByStartDescending<T>: Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val itemA = p1 as KmmCampaignItem
        val itemB = p0 as KmmCampaignItem
        return compareValues(itemA.startAvailable?.epoch, itemB.startAvailable?.epoch)
    }
}
