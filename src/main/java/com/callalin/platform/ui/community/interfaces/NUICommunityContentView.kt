package com.callalin.platform.ui.community.interfaces

/** A tab's content that lays itself out for the screen's orientation. */
interface NUICommunityContentView {
    /**
     * The home views shown rebind their content on each call.
     */
    fun setScreenOrientation(orientation: Int)
}
