/*
 * Wraps an optional user in a serializable model whose equality, hash and text form rest only on
 * that user.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmSignature(
    private val user: KmmUser? = null
): KmmParseObject() {

    override fun toString(): String {
        return "KmmSignature(user=$user)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmSignature) return false

        if (user != other.user) return false

        return true
    }

    override fun hashCode(): Int {
        // A null user hashes to 0, consistent with equals treating two null users as equal.
        var result = user?.hashCode() ?: 0
        return result
    }
}
