/*
 * Serializable model pairing an optional interview session and interview request with an optional
 * status string, on top of KmmParseObject. Equality, hashing and the string form use only these
 * three fields and ignore any superclass state.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmJanusArchive(
    private val interviewSession: KmmInterviewSession? = null,
    private val interviewRequest: KmmInterviewRequest? = null,
    private val status: String? = null
): KmmParseObject() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmJanusArchive) return false
        if (interviewSession != other.interviewSession) return false
        if (interviewRequest != other.interviewRequest) return false
        if (status != other.status) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field counts as 0, which keeps hashCode consistent with equals, where two nulls
        // match.
        var result = interviewSession?.hashCode() ?: 0
        result = 31 * result + (interviewRequest?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "KmmJanusArchive(interviewSession=$interviewSession, interviewRequest=$interviewRequest, status=$status)"
    }
}
