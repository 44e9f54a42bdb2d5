/*
 * Models the consent popup response, whose result holds the popup identity, button type, contents
 * and the user's agreement state; it is also the value type of the per-placement cache in the
 * cacheable request base.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPConsentPopupContentsInfo
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus

data class NXPGetConsentPopupResponse(
        val result: ResultSet
) : NXPSdkApiResponseBase() {

    /**
     * Every field has a default, so missing keys keep these values; agreementStatus and agreedAt
     * accept camelCase or snake_case keys, and an absent status stays None.
     */
    data class ResultSet(
            val id: String? = null,
            val gid: String? = null,
            val placement_code: String? = null,
            val button_type: String? = null,
            val contents_info: NXPConsentPopupContentsInfo? = null,
            @SerializedName(value = "agreementStatus", alternate = ["agreement_status"]) val agreementStatus: NXPUserConsentAgreementStatus = NXPUserConsentAgreementStatus.None,
            @SerializedName(value = "agreedAt", alternate = ["agreed_at"]) val agreedAt: String? = null
    )
}
