/*
 * Serializable model of a plugin id, a transaction string and a room id, on top of KmmParseObject;
 * the 0 and null defaults fill in fields that are missing when decoding. Equality, hashing and the
 * string form use only these fields.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmJanusRoom(
    private val janusPluginId: Long = 0,
    val janusTransaction: String? = null,
    private val janusRoomId: Int = 0
): KmmParseObject() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmJanusRoom) return false
        if (janusPluginId != other.janusPluginId) return false
        if (janusTransaction != other.janusTransaction) return false
        if (janusRoomId != other.janusRoomId) return false
        return true
    }

    override fun hashCode(): Int {
        // Long.hashCode folds both 32-bit halves together, so large plugin ids still spread across
        // hash values.
        var result = janusPluginId.hashCode()
        result = 31 * result + (janusTransaction?.hashCode() ?: 0)
        result = 31 * result + janusRoomId.hashCode()
        return result
    }

    override fun toString(): String {
        return "KmmJanusRoom(janusPluginId=$janusPluginId, janusTransaction=$janusTransaction, janusRoomId=$janusRoomId)"
    }
}
