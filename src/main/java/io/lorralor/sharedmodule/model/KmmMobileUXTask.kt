/*
 * Serializable task model that links a description to a KmmMobileUX and carries a deleted flag and
 * an ordering sequence, on top of KmmParseObject. Every constructor property has a default, so an
 * empty input still builds a task, and the body sets status to AVAILABLE.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.enum_.KmmMobileUXTaskStatus

import kotlinx.serialization.Serializable

@Serializable
data class KmmMobileUXTask(
    private val mobileUx: KmmMobileUX? = null,
    val taskDescription: String? = null,
    private val isDeleted: Boolean = false,
    private val sequence: Int = 0
) : KmmParseObject() {

    private var status: KmmMobileUXTaskStatus? = null

    // Every task starts out available, deserialized ones included.
    init {
        status = KmmMobileUXTaskStatus.AVAILABLE
    }

    /**
     * Prints only the four constructor properties, so status and anything inherited from
     * KmmParseObject are left out; a null mobileUx or taskDescription appears as "null".
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("KmmMobileUXTask")
        sb.append("(")
        sb.append("mobileUx=").append(mobileUx).append(", taskDescription=").append(taskDescription).append(", isDeleted=").append(isDeleted).append(", sequence=").append(sequence)
        sb.append(")")
        return sb.toString()
    }
}
