package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model

import com.google.gson.annotations.SerializedName

/**
 * A user's answer to a consent pop-up, as the server numbers it.
 */
enum class NXPUserConsentAgreementStatus(val value: Int) {
    /**
     * Gson reads and writes the digits, not the constant names.
     */
    @SerializedName("0") None(0),
    @SerializedName("1") Agreed(1),
    @SerializedName("2") Disagreed(2),
}
