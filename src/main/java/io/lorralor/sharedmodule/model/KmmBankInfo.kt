/*
 * Serializable bank record holding a name and an optional logo file, whose logo URL is read once
 * at construction.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmBankInfo(
    val bankName: String? = null,
    private val bankLogoImage: KmmParseFile? = null
) : KmmParseObject() {

    /**
     * Copied from bankLogoImage when the object is built and never reassigned afterwards; null
     * when there is no logo.
     */
    var bankLogoUrl: String? = bankLogoImage?.url
        private set

    /**
     * Equality compares only bankName and bankLogoImage and does not call the superclass equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmBankInfo) return false

        if (bankName != other.bankName) return false
        if (bankLogoImage != other.bankLogoImage) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0 to the hash.
        var result = bankName?.hashCode() ?: 0
        result = 31 * result + (bankLogoImage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "KmmBankInfo(bankName=$bankName, bankLogoImage=$bankLogoImage)"
    }
}
