/*
 * Orders comments by creation epoch, oldest first, using compareValues, which places nulls before
 * any value.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmForumComment

class KmmForumCommentEpochComparator : Comparator<KmmForumComment> {
    override fun compare(a: KmmForumComment, b: KmmForumComment): Int = compareValues(a.epochCreated, b.epochCreated)
}
