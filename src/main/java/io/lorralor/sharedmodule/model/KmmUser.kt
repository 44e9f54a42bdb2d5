/*
 * Holds a serializable user record built on KmmParseObject, with profile, contact, device and
 * payout fields, and derives display and payout values from them. getProfileImageUrl picks an
 * image source by a fixed order of precedence. getUnHashedScreenName reads the name from
 * KmmIdentityManager for the signed-in user and from KmmThinkerDataManager's dictionary for anyone
 * else. The payout helpers fold the per-channel upcoming credits into one _TotalEarnings and
 * report whether totals are non-zero. Equality, hashing and toString are written by hand over the
 * constructor properties only.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
class KmmUser(
    val screenName: String? = null,
    val email: String? = null,
    private val profileImage: KmmParseFile? = null,
    private val imageURL: String? = null,
    private val basicProfileSetup: Boolean = false,
    val initialRole: String? = null,
    private val devices: List<String>? = null,
    private val deviceInfo: List<Map<String, String>>? = null,
    private val lastActiveRole: String? = null,
    val phoneNumber: String? = null,
    val convertType: String? = null,
    val connectedBank: KmmBankInfo? = null,
    val bankInfo: Map<String, String>? = null,
    val nexonPhoneAuth: KmmNEXONPhoneAuth? = null,
    private val facebookId: String? = null,
    private val privilege: Int = 0,
    val useMockLocation: Boolean = false,
    val duplicatedPhoneNumberCount: Int = 0,
    val paypalEmail: String? = null,
    val isPaypalEmailVerified: Boolean = false,
    val amazonEmail: String? = null,
    val isAmazonEmailVerified: Boolean = false,
    private val nexonId: String? = null,
    private val totalEarning: Float = 0f,
    private val totalEarnings: _TotalEarnings? = null,
    private val upcomingCredits: _UpcomingCredits? = null
) : KmmParseObject() {
    /**
     * Changed only through setAsAnonymous. It is left out of equals, hashCode and toString, so two
     * users that differ only in this flag compare equal.
     */
    var isAnonymous = false
        private set

    /**
     * Precedence runs as follows. A "business" initialRole with isNexon true, or a privilege above
     * 3, returns the "thinker_app_icon" name rather than a URL. Otherwise it returns the uploaded
     * file's url, then imageURL, then a Graph picture URL built from facebookId. A null isNexon
     * counts as false. For example, privilege 4 with a profileImage still yields the icon name.
     */
    fun getProfileImageUrl(isNexon: Boolean?): String? {
        return when {
                isNexon == true && initialRole == "business" -> "thinker_app_icon"
                privilege > 3 -> "thinker_app_icon"
                profileImage != null -> profileImage.url
                imageURL != null -> imageURL
                facebookId != null -> "https://graph.facebook.com/$facebookId/picture?type=normal"
                else -> null
            }
    }

    /**
     * Compares objectId with KmmIdentityManager.userId. For other users it looks up objectId in
     * unHashedScreenNameDic, which yields null when the dictionary is null or has no entry.
     */
    fun getUnHashedScreenName(): String? {
        return if (this.objectId == KmmIdentityManager.userId) KmmIdentityManager.unHashedScreenName else KmmThinkerDataManager.unHashedScreenNameDic?.get(objectId)
    }

    fun setAsAnonymous(anonymous: Boolean) {
        isAnonymous = anonymous
    }

    /**
     * Sums usd and krw separately over the bank, paypal, amazon and other channels, skipping null
     * ones. For example, bank (5, 0) and paypal (2.5, 3000) with the rest null give
     * _TotalEarnings(7.5, 3000). With no upcomingCredits the result is zeros, and each call builds
     * a new object.
     */
    fun getTotalUpcomingCredits(): _TotalEarnings {
        return if(upcomingCredits != null) {
            var usd: Float = 0f
            var krw: Float = 0f

            val bank = upcomingCredits?.bank
            if(bank != null) {
                usd += bank.usd
                krw += bank.krw
            }

            val paypal = upcomingCredits?.paypal
            if(paypal != null) {
                usd += paypal.usd
                krw += paypal.krw
            }

            val amazon = upcomingCredits?.amazon
            if(amazon != null) {
                usd += amazon.usd
                krw += amazon.krw
            }

            val other = upcomingCredits?.other
            if(other != null) {
                usd += other.usd
                krw += other.krw
            }
            _TotalEarnings(usd, krw)
        } else {
            _TotalEarnings(0f, 0f)
        }
    }

    /**
     * Returns the stored totalEarnings object, not the separate totalEarning float, and a zero
     * pair when it is absent.
     */
    fun getTotalPayouts(): _TotalEarnings {
        return totalEarnings ?: _TotalEarnings(0f, 0f)
    }

    /**
     * True when either currency is non-zero, which includes negative amounts.
     */
    fun hasPayoutHistory(): Boolean {
        return getTotalPayouts().usd != 0f || getTotalPayouts().krw != 0f
    }

    /**
     * Applies the same non-zero test to the summed upcoming credits; each call to
     * getTotalUpcomingCredits recomputes that sum.
     */
    fun hasUpcomingPayout(): Boolean {
        return getTotalUpcomingCredits().krw != 0f || getTotalUpcomingCredits().usd != 0f
    }

    /**
     * Compares every constructor property but not objectId, so records with different objectIds
     * and identical fields are equal. totalEarning uses compareTo, under which NaN equals NaN and
     * 0.0f differs from -0.0f, matching Float.hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmUser) return false

        if (screenName != other.screenName) return false
        if (email != other.email) return false
        if (profileImage != other.profileImage) return false
        if (imageURL != other.imageURL) return false
        if (basicProfileSetup != other.basicProfileSetup) return false
        if (initialRole != other.initialRole) return false
        if (devices != other.devices) return false
        if (deviceInfo != other.deviceInfo) return false
        if (lastActiveRole != other.lastActiveRole) return false
        if (phoneNumber != other.phoneNumber) return false
        if (convertType != other.convertType) return false
        if (connectedBank != other.connectedBank) return false
        if (bankInfo != other.bankInfo) return false
        if (nexonPhoneAuth != other.nexonPhoneAuth) return false
        if (facebookId != other.facebookId) return false
        if (privilege != other.privilege) return false
        if (useMockLocation != other.useMockLocation) return false
        if (duplicatedPhoneNumberCount != other.duplicatedPhoneNumberCount) return false
        if (paypalEmail != other.paypalEmail) return false
        if (isPaypalEmailVerified != other.isPaypalEmailVerified) return false
        if (amazonEmail != other.amazonEmail) return false
        if (isAmazonEmailVerified != other.isAmazonEmailVerified) return false
        if (nexonId != other.nexonId) return false
        if (totalEarning.compareTo(other.totalEarning) != 0) return false
        if (totalEarnings != other.totalEarnings) return false
        if (upcomingCredits != other.upcomingCredits) return false

        return true
    }

    /**
     * Combines the same fields as equals with the multiplier 31, and nulls contribute 0, so
     * objects that are equal always hash equal. Any field added to equals must be added here too.
     */
    override fun hashCode(): Int {
        var result = screenName?.hashCode() ?: 0
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (profileImage?.hashCode() ?: 0)
        result = 31 * result + (imageURL?.hashCode() ?: 0)
        result = 31 * result + basicProfileSetup.hashCode()
        result = 31 * result + (initialRole?.hashCode() ?: 0)
        result = 31 * result + (devices?.hashCode() ?: 0)
        result = 31 * result + (deviceInfo?.hashCode() ?: 0)
        result = 31 * result + (lastActiveRole?.hashCode() ?: 0)
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        result = 31 * result + (convertType?.hashCode() ?: 0)
        result = 31 * result + (connectedBank?.hashCode() ?: 0)
        result = 31 * result + (bankInfo?.hashCode() ?: 0)
        result = 31 * result + (nexonPhoneAuth?.hashCode() ?: 0)
        result = 31 * result + (facebookId?.hashCode() ?: 0)
        result = 31 * result + privilege.hashCode()
        result = 31 * result + useMockLocation.hashCode()
        result = 31 * result + duplicatedPhoneNumberCount.hashCode()
        result = 31 * result + (paypalEmail?.hashCode() ?: 0)
        result = 31 * result + isPaypalEmailVerified.hashCode()
        result = 31 * result + (amazonEmail?.hashCode() ?: 0)
        result = 31 * result + isAmazonEmailVerified.hashCode()
        result = 31 * result + (nexonId?.hashCode() ?: 0)
        result = 31 * result + totalEarning.hashCode()
        result = 31 * result + (totalEarnings?.hashCode() ?: 0)
        result = 31 * result + (upcomingCredits?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every constructor property by name, omitting objectId and isAnonymous.
     */
    override fun toString(): String {
        return "KmmUser(screenName=$screenName, email=$email, profileImage=$profileImage, imageURL=$imageURL, basicProfileSetup=$basicProfileSetup, initialRole=$initialRole, devices=$devices, deviceInfo=$deviceInfo, lastActiveRole=$lastActiveRole, phoneNumber=$phoneNumber, convertType=$convertType, connectedBank=$connectedBank, bankInfo=$bankInfo, nexonPhoneAuth=$nexonPhoneAuth, facebookId=$facebookId, privilege=$privilege, useMockLocation=$useMockLocation, duplicatedPhoneNumberCount=$duplicatedPhoneNumberCount, paypalEmail=$paypalEmail, isPaypalEmailVerified=$isPaypalEmailVerified, amazonEmail=$amazonEmail, isAmazonEmailVerified=$isAmazonEmailVerified, nexonId=$nexonId, totalEarning=$totalEarning, totalEarnings=$totalEarnings, upcomingCredits=$upcomingCredits)"
    }
}
