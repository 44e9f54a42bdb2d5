/*
 * Describes one serializable forum section with its flags, counts and an optional start time.
 * isAvailableNow checks that start time against the current clock. equals, hashCode and toString
 * all cover the same twelve constructor values, so sections that compare equal also hash alike and
 * print the same.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Clock
import kotlinx.serialization.Serializable

@Serializable
class KmmForumSection(
    private val creator: KmmUser? = null,
    val sectionName: String? = null,
    val sectionDesc: String? = null,
    private val campaign: KmmCampaign? = null,
    private val startAvailable: KmmParseDate? = null,
    private val adminOnlyPosting: Boolean = false,
    private val isDeleted: Boolean = false,
    val isPrivate: Boolean = false,
    val isSuspended: Boolean = false,

    val postCount: Int = 0,
    private val sequence: Int = 0,

    val toParticipants: List<String>? = null
): KmmParseObject() {
    fun isAvailableNow(): Boolean {
        // Copies the property into a local so the null check below smart-casts it for the epoch
        // access.
        val startAvailable = startAvailable
        // A section with no start time is always available. Otherwise the current time in epoch
        // seconds must be strictly greater: if epoch is 1000, a clock reading of 1000 gives false
        // and 1001 gives true.
        return if (startAvailable == null) true
        else Clock.System.now().epochSeconds.toLong() > startAvailable.epoch
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Every constructor value must match, private ones included. Lists and nested objects are
        // compared through their own equals.
        if (other !is KmmForumSection) return false

        if (creator != other.creator) return false
        if (sectionName != other.sectionName) return false
        if (sectionDesc != other.sectionDesc) return false
        if (campaign != other.campaign) return false
        if (startAvailable != other.startAvailable) return false
        if (adminOnlyPosting != other.adminOnlyPosting) return false
        if (isDeleted != other.isDeleted) return false
        if (isPrivate != other.isPrivate) return false
        if (isSuspended != other.isSuspended) return false
        if (postCount != other.postCount) return false
        if (sequence != other.sequence) return false
        if (toParticipants != other.toParticipants) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, each folded in with the factor 31 and null counted as 0,
        // so equal sections give equal hashes.
        var result = creator?.hashCode() ?: 0
        result = 31 * result + (sectionName?.hashCode() ?: 0)
        result = 31 * result + (sectionDesc?.hashCode() ?: 0)
        result = 31 * result + (campaign?.hashCode() ?: 0)
        result = 31 * result + (startAvailable?.hashCode() ?: 0)
        result = 31 * result + adminOnlyPosting.hashCode()
        result = 31 * result + isDeleted.hashCode()
        result = 31 * result + isPrivate.hashCode()
        result = 31 * result + isSuspended.hashCode()
        result = 31 * result + postCount.hashCode()
        result = 31 * result + sequence.hashCode()
        result = 31 * result + (toParticipants?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints private fields too, such as creator and sequence.
        return "KmmForumSection(creator=$creator, sectionName=$sectionName, sectionDesc=$sectionDesc, " +
            "campaign=$campaign, startAvailable=$startAvailable, adminOnlyPosting=$adminOnlyPosting, " +
            "isDeleted=$isDeleted, isPrivate=$isPrivate, isSuspended=$isSuspended, postCount=$postCount, " +
            "sequence=$sequence, toParticipants=$toParticipants)"
    }

}
