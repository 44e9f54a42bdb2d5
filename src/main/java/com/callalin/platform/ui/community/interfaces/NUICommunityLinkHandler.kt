package com.callalin.platform.ui.community.interfaces

import android.app.Activity
import android.net.Uri
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.platform.ui.community.NUICommunityDialog

/**
 * What the community's pages and home ask of the dialog that holds them: open one of its pages
 * or tabs, the failure page, the browser or a custom tab.
 */
interface NUICommunityLinkHandler {
    fun handlePage(path: String, metaData: HashMap<String, Any?>)

    fun showFailPage(metaData: HashMap<String, Any?>)

    fun openBrowser(uri: Uri)

    /**
     * The tab is one of the dialog's own NUICommunityTab values.
     */
    fun changeTab(communityTab: NUICommunityDialog.NUICommunityTab)

    /**
     * A null listener means nothing hears the custom tab's result.
     */
    fun showCustomTabs(activity: Activity, url: String, listener: ((NXPResponse) -> Unit)?)
}
