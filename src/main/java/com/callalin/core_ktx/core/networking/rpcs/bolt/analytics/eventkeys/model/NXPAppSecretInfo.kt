package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

/**
 * The app secret of the attribution service: its id and its four parts, each read by name.
 */
class NXPAppSecretInfo {
    /**
     * Each part is read by its constant's name, so the names must stay.
     */
    enum class AppSecretInfo {
        AppSecretInfoID,
        AppSecretInfo1,
        AppSecretInfo2,
        AppSecretInfo3,
        AppSecretInfo4,
    }
}
