/*
 * Holds a serializable status record of three nullable strings that default to empty and are
 * compared and hashed field by field.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
public data class _StatusStringObject(
    private val status: String? = "",
    private val required: String? = "",
    private val completed: String? = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is _StatusStringObject) return false

        if (status != other.status) return false
        if (required != other.required) return false
        if (completed != other.completed) return false

        return true
    }

    /**
     * Folds the three fields in with multiplier 31 and treats null as 0, matching the fields
     * equals checks so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = status?.hashCode() ?: 0
        result = 31 * result + (required?.hashCode() ?: 0)
        result = 31 * result + (completed?.hashCode() ?: 0)
        return result
    }
}
