package com.callalin.platform.auth.model

/**
 * The credential of a KRPC (.com membership) sign-in; one without an id stands for the
 * membership's automatic sign-in.
 */
class NXPKrpcProviderAuthenticationInfo(
    providerCode: Int,
    device: String?,
    accessToken: CharArray?,
    idToken: String?
) : NXPProviderAuthenticationInfo(providerCode, device, accessToken, idToken)
