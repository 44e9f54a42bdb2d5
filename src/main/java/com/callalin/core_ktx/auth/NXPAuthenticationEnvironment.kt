package com.callalin.core_ktx.auth

/**
 * Which account system a service signs its users in with, as its enter answer decides.
 */
enum class NXPAuthenticationEnvironment {
    /**
     * Adding, removing or reordering constants changes the numbers the host engine gets.
     */
    UNKNOWN,
    TOYNPSN,
    KRPC,
    JPPC,
    ARENA,
    TPA,
    GAMANIA;

    /** The number the host engine is handed: the place in this list. */
    val value: Int get() = ordinal
}
