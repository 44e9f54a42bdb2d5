/*
 * Decides from a participant's status, features and campaign tasks whether an app-test build
 * setting should be fetched.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignParticipant

object KmmAppTestManager {
    fun shouldFetchAppTestBuildSetting(participant: KmmCampaignParticipant?): Boolean {
        participant ?: return false
        if (participant.status == "asked") {
            return false
        }
        if (participant.features?.contains("appTest") != true) {
            return false
        }
        val campaign = participant.campaign ?: return false
        // Null tasks or lists yield false, and one task of type appTest in either list is enough.
        val hasRequired = campaign.tasks?.required?.any { it.type == "appTest" } == true
        val hasOptional = campaign.tasks?.optional?.any { it.type == "appTest" } == true
        return hasRequired || hasOptional
    }
}
