/*
 * Orders posts by priority, highest first; the arguments are swapped to reverse the order.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmForumPost

class KmmForumPostPriorityDescComparator : Comparator<KmmForumPost> {
    override fun compare(a: KmmForumPost, b: KmmForumPost): Int = compareValues(b.priority, a.priority)
}
