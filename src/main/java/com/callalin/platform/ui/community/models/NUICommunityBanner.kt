package com.callalin.platform.ui.community.models

import com.google.gson.annotations.SerializedName

/**
 * A home banner: its images for each orientation, and what a tap opens (linkType with its
 * linkValue: a meta value for the game, a web link, a thread, a board, a custom tab, a home tab's
 * board, or a signed-in web page). A banner without images is an empty slot.
 */
data class NUICommunityBanner(
    val title: String? = null,
    val horizontalImageUrl: String? = null,
    val verticalImageUrl: String? = null,
    val linkType: LinkType = LinkType.NONE,
    val linkValue: String? = null,
) {
    /**
     * True only when neither orientation has an image; an empty URL counts as missing, just like
     * null.
     */
    val isEmptyBanner: Boolean
        get() = horizontalImageUrl.isNullOrEmpty() && verticalImageUrl.isNullOrEmpty()

    enum class LinkType(val value: Int) {
        // Gson reads linkType from the JSON strings "0" to "7". value holds the same number for
        // code that needs an Int, so the two must stay equal.
        @SerializedName("0") NONE(0),
        @SerializedName("1") META(1),
        @SerializedName("2") WEB_LINK(2),
        @SerializedName("3") THREAD(3),
        @SerializedName("4") BOARD(4),
        @SerializedName("5") CUSTOM_VIEW(5),
        @SerializedName("6") TAB(6),
        @SerializedName("7") INSIGN_AUTH(7),
    }
}
