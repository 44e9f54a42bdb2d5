/*
 * Holds the stamp server's answers, read by Gson from the snake_case names in @SerializedName.
 * Every property has a default, so Kotlin gives each class a no-argument constructor. Fields
 * missing from a body keep these defaults.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

data class NXPStampEnterResponse(
    @SerializedName("public_key") val publicKeyData: String? = null,
    @SerializedName("delivery_v2") val isDeliveryV2: Boolean = false,
) : NXPResponse

data class NXPStampCheckCountryResponse(
    @SerializedName("is_purchasable") val isPurchasable: Boolean = false,
) : NXPResponse

data class NXPStampIssueResponse(
    @SerializedName("stamp_id") val stampId: String = "",
    @SerializedName("encrypted_user_id") val encryptedUserId: String = "",
) : NXPResponse

data class NXPStampProductResponse(
    @SerializedName("available_quantity") val availableQuantity: Int = 0,
    @SerializedName("multi_quantity_enabled") val multiQuantityEnabled: Boolean = false,
    @SerializedName("restricted") val restricted: Boolean = false,
) : NXPResponse

/**
 * status stays a raw Int, and NXPStampStatus.Unknown.rawValue stands when the server sends none.
 */
data class NXPStampPurchaseResponse(
    @SerializedName("stamp_token") val stampToken: String = "",
    @SerializedName("status") val status: Int = NXPStampStatus.Unknown.rawValue,
) : NXPResponse

data class NXPStampFinishResponse(
    @SerializedName("status") val status: Int = NXPStampStatus.Unknown.rawValue,
) : NXPResponse
