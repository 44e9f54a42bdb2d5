package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model

/**
 * The texts of a consent pop-up.
 */
data class NXPConsentPopupContentsInfo(
    val title: String? = null,
    val contents: String? = null,
    val confirm_button_name: String? = null,
    val cancel_button_name: String? = null,
    val single_button_name: String? = null,
)
