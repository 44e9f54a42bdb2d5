/*
 * Decides whether the profile survey packs held by KmmThinkerDataManager are complete, either for
 * the core set or for a campaign's required set. A pack is core when its profilePackType (survey
 * pack) or name (question pack) exactly matches a fixed list, case-sensitively. A pack counts as
 * completed when its objectId is in the completed-id list.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPack
import io.lorralor.sharedmodule.model.KmmSurveyPack

object KmmProfileSurveyManager {
    fun getProfileSurveyPack(packId: String): KmmSurveyPack? =
        KmmThinkerDataManager.getProfileQuestionPacks()?.find { it.objectId == packId } as? KmmSurveyPack

    // NEXON clients have 4 core profile objects to be done, others have 2
    fun isCoreProfileDone(isNEXON: Boolean): Boolean {
        // No packs loaded, whether null or empty, counts as done. A null completed list counts as
        // not done. A pack list containing no core packs counts as done, because all on an empty
        // list is true.
        return KmmThinkerDataManager.getProfileQuestionPacks()?.takeIf { it.isNotEmpty() }?.let { questionPacks ->
            KmmThinkerDataManager.getCompletedProfilePackIds()?.let { completedIds ->
                questionPacks.filter { profilePack ->
                    isCoreProfile(profilePack, isNEXON)
                }.all { coreProfilePack ->
                    completedIds.contains(coreProfilePack.objectId!!)
                }
            } ?: false
        } ?: true
    }

    fun isCoreProfile(pack: KmmParseObject, isNEXON: Boolean): Boolean {
        val coreProfileList = if (isNEXON) {
            listOf("Core Profile", "Game Preference", "CoreProfile", "GamePreference")
        } else {
            listOf("Core Profile", "CoreProfile")
        }
        return if (pack is KmmSurveyPack) {
            coreProfileList.contains(pack.profilePackType)
        } else if (pack is KmmProfilingQuestionPack) {
            coreProfileList.contains(pack.name)
        } else false
    }

    /**
     * Only a non-null campaign with applicationProfileCheck off skips the check; a null campaign
     * still runs the core check.
     */
    fun isRequiredProfileDone(campaign: KmmCampaign?, isNEXON: Boolean): Boolean =
        if (campaign != null && !campaign.applicationProfileCheck) true else isCoreProfileDone(isNEXON)

    fun isCompletedProfilePack(pack: KmmSurveyPack?): Boolean = KmmThinkerDataManager.getCompletedProfilePackIds()?.contains(pack?.objectId) ?: false

    /**
     * Empty when the campaign, its required list or the pack list is null. If the completed ids
     * are null, every matching pack counts as unfinished.
     */
    fun getUnfinishedRequiredProfilePacksFor(campaign: KmmCampaign?): List<Any> =
        campaign?.getRequiredProfilePackList()?.let { requiredProfilePacks ->
            KmmThinkerDataManager.getProfileQuestionPacks()?.filterIsInstance<KmmSurveyPack>()?.filter { profilePack ->
                requiredProfilePacks.contains(profilePack.profilePackType)
            }?.filter { requiredProfilePack ->
                val objectId = requiredProfilePack.objectId!!
                KmmThinkerDataManager.getCompletedProfilePackIds()?.contains(objectId) != true
            }
        } ?: emptyList()
}
