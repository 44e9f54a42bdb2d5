/*
 * Shows a community home's banners in one banner list and pauses or resumes the shared image
 * loader. initView has to run first to find the list; until then, or if the layout has no such
 * view, every setter does nothing because bannerListView stays null. setCommunityInfo joins the
 * two banner places and passes the home type along with them, while orientation changes and the
 * banner tap listener go to the same list.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.util.AttributeSet
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * The community home of types 1 to 3: the main banners (place1) followed by the sub banners
 * (place2) in one list. While the dialog is paused, banner images stop loading.
 */
internal class NUICommunityHomeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr), NUICommunityHomeViewBase {
    private var bannerListView: NUICommunityBannerListView? = null
    override var insignWebView: NUICommunityWebView.NUICommunityInsignWebView? = null

    override fun initView() {
        bannerListView = findViewById(R.id.banner_list_view)
    }

    override fun setCommunityInfo(communityInfo: NUICommunityInfo) {
        // With no home in the info the call returns at once, and the list keeps the banners it
        // showed before.
        val home = communityInfo.communityHome ?: return
        // Main banners come first: a place1 of 2 banners and a place2 of 3 give one list of 5,
        // with place1's two at its head. A missing place or banner list adds nothing.
        val banners = home.place1?.banners.orEmpty() + home.place2?.banners.orEmpty()
        bannerListView?.setBanners(banners, home.communityHomeType)
    }

    override fun setBannerListener(listener: ((NUICommunityBanner) -> Unit)?) {
        bannerListView?.setBannerListener(listener)
    }

    /** This home lists no threads. */
    override fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?) {}

    override fun setScreenOrientation(orientation: Int) {
        bannerListView?.setScreenOrientation(orientation)
    }

    fun resume() {
        // The loader is one instance for the whole process, so this resumes image loading for all
        // its users; takeIf skips the call while it has no configuration yet.
        ImageLoader.getInstance().takeIf { it.isInited }?.resume()
    }

    fun pause() {
        ImageLoader.getInstance().takeIf { it.isInited }?.pause()
    }

}
