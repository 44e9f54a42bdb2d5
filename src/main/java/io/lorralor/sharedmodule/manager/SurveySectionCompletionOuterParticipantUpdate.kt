/*
 * Forwards the given campaign participant, unchanged, to KmmThinkerDataManager.updateParticipant
 * with no checks or other steps.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignParticipant

internal fun surveySectionCompletionOuterParticipantUpdate(participantData: KmmCampaignParticipant){
    KmmThinkerDataManager.updateParticipant(participantData)
}
