package com.callalin.platform.ui.community.interfaces

import android.view.View
import com.callalin.platform.ui.community.NUICommunityWebView
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread

/**
 * The community's home tab (a view group): it shows the community's banners and threads, reports
 * their taps, and holds the signed-in web page a banner may open over it.
 */
internal interface NUICommunityHomeViewBase : NUICommunityContentView {
    /**
     * The home holds this page so it can be added over the home and removed again.
     */
    var insignWebView: NUICommunityWebView.NUICommunityInsignWebView?

    fun setCommunityInfo(communityInfo: NUICommunityInfo)

    fun setBannerListener(listener: ((NUICommunityBanner) -> Unit)?)

    fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?)

    /**
     * Declared here so callers can add and remove the web page through the interface. A view group
     * already provides both.
     */
    fun addView(view: View?)

    fun removeView(view: View?)
}
