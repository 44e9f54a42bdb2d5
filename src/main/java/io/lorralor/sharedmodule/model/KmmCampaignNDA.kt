/*
 * Holds a campaign's NDA details as a serializable record and gives it value semantics, so
 * instances with matching fields, nulls included, compare equal and hash alike.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmCampaignNDA(
    private val NDAType: String? = null,
    private val NDAUrl: String? = null,
    private val campaign: KmmCampaign? = null,
    val NDAString: String? = null
) : KmmParseObject() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmCampaignNDA) return false

        if (NDAType != other.NDAType) return false
        if (NDAUrl != other.NDAUrl) return false
        // The nested campaign is compared with its own equals, so equality here is only as deep as
        // that class defines it.
        if (campaign != other.campaign) return false
        if (NDAString != other.NDAString) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields count as 0 and each step multiplies by 31 first, so field order matters;
        // with only NDAString set, the result is just its hash.
        var result = NDAType?.hashCode() ?: 0
        result = (31 * result) + (NDAUrl?.hashCode() ?: 0)
        result = (31 * result) + (campaign?.hashCode() ?: 0)
        result = (31 * result) + (NDAString?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "KmmCampaignNDA(NDAType=$NDAType, NDAUrl=$NDAUrl, campaign=$campaign, NDAString=$NDAString)"
    }
}
