package com.callalin.platform.ui.auth.provider

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient

/**
 * Where a web sign-in page opens: in a custom tab of a browser that serves them (with that
 * browser's package), else in the SDK's own web dialog.
 */
class NUIWebOAuthViewTypeFinder {
    enum class ViewType { WEB, CUSTOM_TAB }

    fun getLaunchingViewTypeAndPackage(context: Context): Pair<ViewType, String> {
        // With no package list given, this asks for a browser that serves custom tabs and gets
        // null when there is none.
        val packageName = CustomTabsClient.getPackageName(context, null)
        // Null or empty both mean WEB with an empty package. The package matters only with
        // CUSTOM_TAB.
        return if (packageName.isNullOrEmpty()) ViewType.WEB to "" else ViewType.CUSTOM_TAB to packageName
    }
}
