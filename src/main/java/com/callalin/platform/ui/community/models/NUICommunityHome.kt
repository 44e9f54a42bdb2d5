package com.callalin.platform.ui.community.models

import com.google.gson.annotations.SerializedName

/**
 * The community home: its layout type, the main banners (place1), the sub banners (place2) and
 * the home threads (place3).
 */
data class NUICommunityHome(
    @SerializedName("type")
    val communityHomeType: Type = Type.TYPE1,
    val place1: Place? = null,
    val place2: Place? = null,
    val place3: Place? = null,
) {
    /**
     * Gson maps the JSON type "1" to "4" onto these. A missing type keeps the default TYPE1,
     * because every constructor parameter has a default.
     */
    enum class Type {
        @SerializedName("1") TYPE1,
        @SerializedName("2") TYPE2,
        @SerializedName("3") TYPE3,
        @SerializedName("4") TYPE4,
    }

    data class Place(
        val banners: List<NUICommunityBanner>? = null,
        val threads: List<NUICommunityThread>? = null,
    )
}
