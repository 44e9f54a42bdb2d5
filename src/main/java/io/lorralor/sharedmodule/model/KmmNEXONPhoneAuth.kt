/*
 * Serializable parse-object record that pairs an optional nexonId with an optional user, giving
 * value equality, hashing and a text form over both fields.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmNEXONPhoneAuth(private val nexonId: String? = null, private val user: KmmUser? = null): KmmParseObject() {

    override fun toString(): String {
        return "KmmNEXONPhoneAuth(nexonId=$nexonId, user=$user)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmNEXONPhoneAuth) return false

        if (nexonId != other.nexonId) return false
        if (user != other.user) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, so a null nexonId and a null user give 31*0+0 = 0.
        var result = nexonId?.hashCode() ?: 0
        result = 31 * result + (user?.hashCode() ?: 0)
        return result
    }


}
