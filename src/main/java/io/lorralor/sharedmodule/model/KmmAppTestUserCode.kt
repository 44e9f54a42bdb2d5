/*
 * Serializable record tying a user, campaign and participant to an expiry, a pin and a user code.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Only pin and userCode are readable from outside; expires defaults to zero.
 */
@Serializable
data class KmmAppTestUserCode(
    private val user: KmmUser? = null,
    private val campaign: KmmCampaign? = null,
    private val participant: KmmCampaignParticipant? = null,
    private val expires: Long = 0,
    val pin: String? = null,
    val userCode: String? = null
) : KmmParseObject()
