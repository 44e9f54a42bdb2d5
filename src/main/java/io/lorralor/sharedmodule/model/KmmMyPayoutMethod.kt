/*
 * Serializable payout method whose identity is its type string alone; the bank, account, recipient
 * and completion fields are mutable details that sit outside equality.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmMyPayoutMethod(val type: String): Any() {
    var bankInfo: KmmBankInfo? = null
    var accNumber: String? = null
    var recName: String? = null
    var isCompleted: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmMyPayoutMethod) return false

        // Two methods with different account details still compare equal, and hashCode uses type
        // alone to stay consistent with this.
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "KmmMyPayoutMethod(type=$type)"
    }


}
