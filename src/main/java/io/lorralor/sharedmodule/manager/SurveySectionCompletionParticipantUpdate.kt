/*
 * Hands the campaign participant, unchanged and unchecked, to
 * KmmThinkerDataManager.updateParticipant and returns nothing.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignParticipant

internal fun surveySectionCompletionParticipantUpdate(participantData: KmmCampaignParticipant) {
    KmmThinkerDataManager.updateParticipant(participantData)
}
