/*
 * Serializable record of one survey completion: optional participant, user, pack and device
 * references, a finished flag and the next section id.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmSurveyCompletion(
    private val campaignParticipant: KmmCampaignParticipant? = null,
    private val user: KmmUser? = null,
    private val surveyPack: KmmSurveyPack? = null,
    private val device: String? = null,
    val isFinished: Boolean = false,
    val nextSectionId: String? = null): KmmParseObject() {
}
