/*
 * Holds one interview request as a mostly read-only record that kotlinx.serialization can encode
 * and decode, carrying the session, schedule dates, the business and customer users, rates,
 * participant and role lists, and flags. Every property has a default, so decoding accepts input
 * that omits any key and fills it from the constructor. Nested values use other Kmm model types,
 * and the class extends KmmParseObject.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Only interviewSessionStatus is a var, so it alone can change after construction. Not all
 * defaults are null or zero: viaJanus starts true and interviewDuration starts at 30, so a payload
 * that lacks those keys decodes to true and 30. With a default Json setup, properties equal to
 * their defaults are left out when encoding.
 */
@Serializable
data class KmmInterviewRequest(
    val interviewSession: KmmInterviewSession? = null,
    val startTime: KmmParseDate? = null,
    val endTime: KmmParseDate? = null,
    val business: KmmUser? = null,
    val customer: KmmUser? = null,
    var interviewSessionStatus: String? = null,
    val payRate: Float = 0F,
    val customerRate: Float = 0F,
    val businessChatCheck: KmmParseDate? = null,
    val customerChatCheck: KmmParseDate? = null,
    val isArchived: Boolean = false,
    val status: String? = null,
    val interviewType: String? = null,
    val customerIsRated: Boolean = false,
    val businessIsRated: Boolean = false,
    val instruction: String? = null,
    val campaign: KmmCampaign? = null,
    val focusGroupName: String? = null,
    val participantsGivenRating: List<String>? = null,
    val participants: List<String>? = null,
    val participantsStatus: Map<String, String>? = null,
    val customers: List<String>? = null,
    val businesses: List<String>? = null,
    val focusGroupLength: Int = 0,
    val memo: String? = null,
    val ratedParticipants: List<String>? = null,
    val inviteSetting: KmmInviteSetting? = null,
    val campaignParticipant: KmmCampaignParticipant? = null,
    val isManualSchedule: Boolean = false,
    val viaJanus: Boolean = true,
    val tags: List<String>? = null,
    val compensationDetail: _InterviewCompensation? = null,
    val interviewDuration: Int = 30,
    val appScreenOrientation: String? = null,
    val noShowUserIds: List<String>? = null,
    val janusArchive: KmmJanusArchive? = null,
    val useExtensionForWebSharing: Boolean = false,
    val moderators: List<String>? = null,
    val observers: List<String>? = null,
    val interpreters: List<String>? = null,
    val actionBy: String? = null,
    val deviceType: String? = null,
    val screenShareType: String? = null,
    val consentedParticipants: List<String>? = null,
    val acceptDeadline: KmmParseDate? = null,
    val enableAcceptDeadline: Boolean = false,
    val isPrescreen: Boolean = false,
) : KmmParseObject()
