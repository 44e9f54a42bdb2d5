/*
 * Categories that a ProfilePack resolves its type label to. NEXON_CORE_PROFILE also serves as the
 * fallback for labels it does not recognise.
 */
package io.lorralor.android.ui.main.profile.type

enum class ProfilePackType {
    CORE,
    LIFE_STYLE,
    GAMING,
    SHOPPING,
    TRAVEL,
    APP_USAGE,
    TECHNOLOGY,
    MEDIA_CONSUMPTION,

    NEXON_CORE_PROFILE,
    NEXON_GAME_PREFERENCE,
    NEXON_PLAY_STYLE,
    NEXON_GAME_ATTITUDE,
    NEXON_ITEM_PURCHASE,
    NEXON_GAME_INFO,
    NEXON_USER_CHARACTER,
    NEXON_GAME_TENDENCY
}
