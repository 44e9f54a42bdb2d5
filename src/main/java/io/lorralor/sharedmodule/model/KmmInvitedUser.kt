/*
 * Holds one invitation record as a kotlinx-serializable value, tying the invitee, its creator and
 * campaign-related objects together with login and email-check flags.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, null or false, so decoding still builds an instance when any key
 * is absent; only the two Boolean flags are non-nullable.
 */
@Serializable
data class KmmInvitedUser(
    val completedUser : KmmUser? = null,
    val campaignParticipant : KmmCampaignParticipant? = null,
    val inviteCode : String? = null,
    val deeplinkURL : String? = null,
    val creator : KmmUser? = null,
    val interviewRequest : KmmInterviewRequest? = null,
    val inviteSetting : KmmInviteSetting? = null,
    val campaign : KmmCampaign? = null,
    val status : String? = null,
    val allowCodeLogin : Boolean = false,
    val surveyPack : KmmSurveyPack? = null,
    val invitationType : String? = null,
    val participant : KmmCampaignParticipant? = null,
    val campaignGig : KmmCampaignGig? = null,
    val userInputName : String? = null,
    val userName : String? = null,
    val verificationType : String? = null,
    val skipEmailCheck : Boolean = false,
    val email : String? = null,
    val screenerResult: String? = null
) : KmmParseObject()
