package com.callalin.platform.auth.model

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * A failed sign-in step: the error code and its texts. A .com sign-in that ends on an inactive
 * account also hands back the credential and the account's guid, member id and member type.
 */
class NXPAuthError @JvmOverloads constructor(
    errorCode: Int,
    errorMessage: String?,
    errorType: String?,
    val authInfo: NXPProviderAuthenticationInfo? = null,
    val guid: String? = null,
    val memberId: String? = null,
    val memberType: Int = 0,
) : NXToyResult(errorCode, errorMessage, errorType) {
    /** The same account fields by the names the SN dialog reads them under. */
    @JvmField
    val dataSet: Map<String, Any?> = mapOf("userID" to guid, "memberId" to memberId, "memberType" to memberType,
            "NXPProviderAuthenticationInfo" to authInfo)
}
