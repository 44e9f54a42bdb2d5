/*
 * Holds an optional string list and an optional string in a serializable model, compared, hashed
 * and printed field by field.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmSpellCheck(
    private val possible: List<String>? = null,
    private val correct: String? = null
) {
    override fun toString(): String {
        return "KmmSpellCheck(possible=$possible, correct=$correct)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmSpellCheck) return false

        if (possible != other.possible) return false
        if (correct != other.correct) return false

        return true
    }

    override fun hashCode(): Int {
        var result = possible?.hashCode() ?: 0
        // Combines both field hashes with factor 31, with nulls counting as 0; for example, both
        // fields null gives 31*0+0 = 0.
        result = 31 * result + (correct?.hashCode() ?: 0)
        return result
    }
}
