/*
 * Orders posts by creation epoch, newest first; the arguments are swapped to reverse the order.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmForumPost

class KmmForumPostEpochDescComparator : Comparator<KmmForumPost> {
    override fun compare(a: KmmForumPost, b: KmmForumPost): Int = compareValues(b.epochCreated, a.epochCreated)
}
