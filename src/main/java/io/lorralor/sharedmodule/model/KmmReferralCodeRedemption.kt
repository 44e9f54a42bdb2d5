package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/** A redeemed referral code: who redeemed it, whose code it was, and the bonus. */
@Serializable
data class KmmReferralCodeRedemption(
    val user: KmmUser? = null,
    val codeOwner: KmmUser? = null,
    val bonus: Float = 0f,
    val currency: String? = null,
    val isPaid: Boolean = false
) : KmmParseObject()
