package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every constructor property has a default, so decoding fills absent fields with null or false;
 * the private ones still count toward equals.
 */
@Serializable
data class KmmInviteSetting(
    private val interviewRequest: KmmInterviewRequest? = null,
    private val campaign: KmmCampaign? = null,
    val invitedParticipant: KmmCampaignParticipant? = null,
    val creator: KmmUser? = null,
    private val invitedUserName: String? = null,
    val nexonConsented: Boolean = false,
    val moderators: List<String>? = null,
    val information: KmmInviteSettingInformation? = null,
    val deviceType: String? = null
): KmmParseObject() {
    // Serialized, but kept out of equals/hashCode/toString.
    var slots: List<_ScheduleSlot>? = null
        /**
         * Outside code can change slots only through setScheduleSlots.
         */
        private set

    /**
     * Stores the given list reference as is; passing null clears the slots.
     */
    fun setScheduleSlots(slots: List<_ScheduleSlot>?) {
        this.slots = slots
    }
}
