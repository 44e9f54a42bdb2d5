package com.callalin.core_ktx.auth

/**
 * Which account system a service signs its users in with, as its enter answer decides.
 */
enum class NXPAuthenticationEnvironment {
    UNKNOWN,
    TOYNPSN,
    KRPC,
    JPPC,
    ARENA,
    TPA,
    GAMANIA,
}
