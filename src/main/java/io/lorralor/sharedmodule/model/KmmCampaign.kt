/*
 * Holds a campaign record decoded by kotlinx.serialization, where every property has a default so
 * absent keys still decode. Accessors expose private text and list fields with fallbacks: name and
 * description try the current-locale string, then the first localized string, then the plain name
 * or note.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Clock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KmmCampaign(
    private val isActive: Boolean = true,
    private val isDeleted: Boolean = false,
    val creator: KmmUser? = null,
    private val campaignNote: String? = null,
    private val campaignName: String? = null,
    val startDate: KmmParseDate? = null,
    val endDate: KmmParseDate? = null,
    private val members: List<String>? = null,
    private val admins: List<String>? = null,
    private val teamMembers: List<String>? = null,
    val payoutType: String? = null,
    val NDAType: String? = null,
    val NDAUrl: String? = null,
    val tasks: _CampaignTask? = null,
    val compensationDetail: _CompensationDetail? = null,
    val additionalFeature: List<String>? = null,
    @SerialName("localizedName") private val localizedNames: _LocalizedStrings? = null,
    private val localizedDescription: _LocalizedStrings? = null,
    val gateType: String? = null,
    val needInterviewConsent: Boolean = false,
    val bucketName: String? = null,
    private val skipPhoneVerification: Boolean = false,
    private val requiredProfilePacks: List<String>? = null,
    val applicationProfileCheck: Boolean = true
): KmmParseObject() {

    /**
     * Compares current epoch seconds directly with endDate's epoch; a missing endDate counts as 0,
     * giving true, and the exact end second also gives true (now 500, end 500, diff 0).
     */
    fun isExpired(): Boolean {
        val now = Clock.System.now().epochSeconds
        val endDateTime = endDate?.epoch ?: 0
        val diff = now - endDateTime
        return diff >= 0
    }

    val localizedName: String? get() {
        return localizedNames?.currentLocaleString ?: localizedNames?.firstLocalizedString ?: campaignName
    }

    fun getLocalizedDescription(): String? {
        return localizedDescription?.currentLocaleString ?: localizedDescription?.firstLocalizedString ?: campaignNote
    }

    /**
     * Returns an empty list instead of null when no packs are set.
     */
    fun getRequiredProfilePackList(): List<String> {
        return requiredProfilePacks ?: listOf()
    }
}
