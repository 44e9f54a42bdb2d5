/*
 * Holds one serializable schedule slot with its time bounds, end date, interview length, break
 * interval and status. It also carries a display date string and a selection flag, which are
 * declared outside the constructor and left out of equality and hashing.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.Serializable

@Serializable
public data class _ScheduleSlot (
    val from: KmmParseDate? = null,
    val to: KmmParseDate? = null,
    val endDate: KmmParseDate? = null,
    val interviewDuration: Int = 30,
    private val breakInterval: Int = 0,
    val status: String? = null
) {
    /**
     * The init block overwrites this initializer, because property initializers and init blocks
     * run in declaration order.
     */
    var localizedDateString: String? = null
    /**
     * Mutable selection state that equals ignores, so toggling it never changes whether two slots
     * compare equal.
     */
    var isSelected: Boolean = false

    // Always derived from `from`, also after deserialization
    init {
        this.localizedDateString = KmmUtility.getFormattedTimeStringFromKmmDate("EEE, MMM dd", from)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is _ScheduleSlot) return false

        if (from != other.from) return false
        if (to != other.to) return false
        if (endDate != other.endDate) return false
        if (interviewDuration != other.interviewDuration) return false
        if (breakInterval != other.breakInterval) return false
        if (status != other.status) return false

        return true
    }

    /**
     * Mixes the same six fields that equals compares, using multiplier 31 and treating null as 0,
     * so equal slots always hash alike.
     */
    override fun hashCode(): Int {
        var result = from?.hashCode() ?: 0
        result = 31 * result + (to?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + interviewDuration.hashCode()
        result = 31 * result + breakInterval.hashCode()
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }
}
