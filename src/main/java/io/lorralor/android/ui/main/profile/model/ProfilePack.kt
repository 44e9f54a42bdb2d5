/*
 * Wraps a profile pack record and turns its raw type label into a ProfilePackType once, in init.
 * The label is matched against fixed strings and kept as a read-only typed property.
 */
package io.lorralor.android.ui.main.profile.model

import io.lorralor.android.ui.main.profile.type.ProfilePackType

data class ProfilePack(
    val objectId: String,
    private var profileTypeStr: String,
    val title: String?,
    val description: String?,
    val isCompleted: Boolean,
    val completionRate: Int?
) {
    /**
     * Set only in init, from profileTypeStr. As a body property it is left out of equals and
     * toString, but it still matches between equal packs because it is derived from
     * profileTypeStr.
     */
    var profileType: ProfilePackType
        private set

    init {
        // Matching is exact and case-sensitive. Two labels map to MEDIA_CONSUMPTION. Any unknown
        // string, such as "core profile" in lower case, falls back to NEXON_CORE_PROFILE, the same
        // value "CoreProfile" gives.
        profileType = when(profileTypeStr) {
            "Core Profile" -> ProfilePackType.CORE
            "Lifestyle" -> ProfilePackType.LIFE_STYLE
            "Gaming" -> ProfilePackType.GAMING
            "Media Consumption" -> ProfilePackType.MEDIA_CONSUMPTION
            "Personal Media & Interests" -> ProfilePackType.MEDIA_CONSUMPTION
            "Shopping" -> ProfilePackType.SHOPPING
            "Travel" -> ProfilePackType.TRAVEL
            "App Usage" -> ProfilePackType.APP_USAGE
            "Technology" -> ProfilePackType.TECHNOLOGY
            "CoreProfile" -> ProfilePackType.NEXON_CORE_PROFILE
            "GamePreference" -> ProfilePackType.NEXON_GAME_PREFERENCE
            "PlayStyle" -> ProfilePackType.NEXON_PLAY_STYLE
            "GameAttitude" -> ProfilePackType.NEXON_GAME_ATTITUDE
            "ItemPurchase" -> ProfilePackType.NEXON_ITEM_PURCHASE
            "GameInfo" -> ProfilePackType.NEXON_GAME_INFO
            "UserCharacter" -> ProfilePackType.NEXON_USER_CHARACTER
            "GameTendency" -> ProfilePackType.NEXON_GAME_TENDENCY
            else -> ProfilePackType.NEXON_CORE_PROFILE
        }
    }
}
