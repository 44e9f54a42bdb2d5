/*
 * Holds one gig record as a serializable KmmParseObject, with value-based equality: its campaign,
 * user, survey pack, texts, visibility flags, date window and targeting. Every constructor
 * property has a default of null or a fixed flag, so it can be built with none of them given.
 * equals, hashCode and toString all walk the same fourteen properties in the same order, so two
 * equal gigs always hash alike.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

////////////////////////////////////////////////////////////////
//==== Class
////////////////////////////////////////////////////////////////
@Serializable
class KmmCampaignGig(
    val campaign : KmmCampaign? = null,
    val user : KmmUser? = null,
    private val isVisible : Boolean = true,
    private val isDeleted : Boolean = false,
    val isInternal : Boolean = false,
    private val mobileDeviceType : String? = null,
    val surveyPack : KmmSurveyPack? = null,
    val gigDesc : String? = null,
    val title : String? = null,
    val recruitType : String? = null,
    val internalGigTargetUsers : List<String>? = null,
    private val startAvailable : KmmParseDate? = null,
    private val endDate : KmmParseDate? = null,
    val targetDevice : String? = null
) : KmmParseObject() {


    ////////////////////////////////////////////////////////////////
    //==== Equals, hashcode, toString
    ////////////////////////////////////////////////////////////////
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this type check only passes for another KmmCampaignGig.
        if (other !is KmmCampaignGig) return false

        // Only the fourteen constructor properties are compared, and super.equals is not called.
        // Nested models are compared through their own equals.
        if (campaign != other.campaign) return false
        if (user != other.user) return false
        if (isVisible != other.isVisible) return false
        if (isDeleted != other.isDeleted) return false
        if (isInternal != other.isInternal) return false
        if (mobileDeviceType != other.mobileDeviceType) return false
        if (surveyPack != other.surveyPack) return false
        if (gigDesc != other.gigDesc) return false
        if (title != other.title) return false
        if (recruitType != other.recruitType) return false
        // List equality is by element and order, and a null list differs from an empty one.
        if (internalGigTargetUsers != other.internalGigTargetUsers) return false
        if (startAvailable != other.startAvailable) return false
        if (endDate != other.endDate) return false
        if (targetDevice != other.targetDevice) return false

        // Every property matched, including the private ones.
        return true
    }

    override fun hashCode(): Int {
        // Null properties count as 0. With campaign and user both null, result is still 31 * 0 + 0
        // = 0 after the next line.
        var result = campaign?.hashCode() ?: 0
        // Multiplying by 31 before each step makes the result depend on field order as well as
        // values.
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + isVisible.hashCode()
        result = 31 * result + isDeleted.hashCode()
        result = 31 * result + isInternal.hashCode()
        result = 31 * result + (mobileDeviceType?.hashCode() ?: 0)
        result = 31 * result + (surveyPack?.hashCode() ?: 0)
        result = 31 * result + (gigDesc?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (recruitType?.hashCode() ?: 0)
        result = 31 * result + (internalGigTargetUsers?.hashCode() ?: 0)
        result = 31 * result + (startAvailable?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + (targetDevice?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints private fields too, in declaration order, using each nested object's own toString.
     */
    override fun toString(): String {
        return "KmmCampaignGig(campaign=$campaign, " +
                "user=$user, " +
                "isVisible=$isVisible, " +
                "isDeleted=$isDeleted, " +
                "isInternal=$isInternal, " +
                "mobileDeviceType=$mobileDeviceType, " +
                "surveyPack=$surveyPack, " +
                "gigDesc=$gigDesc, " +
                "title=$title, " +
                "recruitType=$recruitType, " +
                "internalGigTargetUsers=$internalGigTargetUsers, " +
                "startAvailable=$startAvailable, " +
                "endDate=$endDate, " +
                "targetDevice=$targetDevice" +
                ")"
    }
}
