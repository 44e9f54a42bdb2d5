package com.callalin.platform.ui.community

/**
 * The community server's error codes that the SDK answers itself: maintenance (the server's -9)
 * opens the maintenance notice, a restricted country the coming-soon popup. Codes under 100 are
 * reported to the game offset from NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.
 */
enum class NUICommunityErrorCode(val value: Int) {
    /**
     * Each value is the server's code, not the ordinal.
     */
    Maintenance(-9),
    RestrictCountry(1),
}
