/*
 * Models a response carrying only the user's agreement status and time, open so other responses
 * can extend it.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus

open class NXPUserConsentResponse(
        val result: ResultSet
) : NXPSdkApiResponseBase() {
    /**
     * As in the popup result, both keys accept camelCase or snake_case, and missing ones fall back
     * to None and null.
     */
    data class ResultSet(
            @SerializedName(value = "agreementStatus" , alternate = ["agreement_status"]) val agreementStatus: NXPUserConsentAgreementStatus = NXPUserConsentAgreementStatus.None,
            @SerializedName(value = "agreedAt" , alternate = ["agreed_at"]) val agreedAt: String? = null
    )
}
