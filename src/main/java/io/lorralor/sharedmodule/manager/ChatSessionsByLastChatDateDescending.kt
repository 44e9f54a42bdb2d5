/*
 * Sorts chat sessions most recent first by comparing last chat epochs in swapped order, so
 * sessions with no chat date come last.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmChatSession
import kotlin.comparisons.compareValues

class ChatSessionsByLastChatDateDescending<T>: Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val itemA = p1 as KmmChatSession
        val itemB = p0 as KmmChatSession
        return compareValues(itemA.lastChatDate?.epoch, itemB.lastChatDate?.epoch)
    }
}
