/*
 * Serializable holder of an optional customer code and user, whose equality, hash and text form
 * use only these two fields.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmReferralCode(
	val customerCode: String? = null,
	private val user: KmmUser? = null
) : KmmParseObject() {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is KmmReferralCode) return false

		if (customerCode != other.customerCode) return false
		if (user != other.user) return false

		return true
	}

	override fun hashCode(): Int {
		var result = customerCode?.hashCode() ?: 0
		// A null field counts as 0, so a code hashing to 5 with a null user gives 31*5+0 = 155.
		result = 31 * result + (user?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "KmmReferralCode(customerCode=$customerCode, user=$user)"
	}

}
