/*
 * Opens a web address in a Chrome Custom Tab, hosted by a browser that handles both http and https
 * and also offers the Custom Tabs service. showCustomTab adds a scheme if needed and asks
 * getCustomTabBrowserPackage for a package. It then either reports failure through a dialog plus
 * the callback, or launches the tab for a result. The result callback is registered with
 * NPActivityResultManager under the same request code passed to startActivityForResult, so the two
 * must stay in step.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.mdev.android.activity.NPActivityResultManager

internal object NUICustomTabs {
    private const val SCHEME_HTTP = "http"
    private const val SCHEME_HTTPS = "https"
    private const val REQUEST_CODE_PLCC_BROWSER = 50425

    fun showCustomTab(activity : Activity, url: String, callback: ((NXPError) -> Unit)?) {
        var validUrl = url
        if(!url.startsWith("$SCHEME_HTTP://") && !url.startsWith("$SCHEME_HTTPS://")) {
            validUrl = "${SCHEME_HTTPS}://$url"
        }

        val customTabsPackage = getCustomTabBrowserPackage(activity, validUrl)
        // When no capable browser exists, the user sees a localized notice and the caller receives
        // an NXPError carrying URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED with the same message
        // text; nothing is launched.
        if(customTabsPackage.isNullOrEmpty()){
            val message = NUILocaleManager.getString(activity.applicationContext, R.string.npres_url_call_settings_browser_not_found)
            val dialog = NUIAlertDialog(activity)
            dialog.setMessage(message)
            dialog.setPositiveButtonText(NUILocaleManager.getString(activity.applicationContext, R.string.confirm))
            dialog.create()
            dialog.show()
            callback?.invoke(NXPError(
                errorCode = NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.code,
                errorText = message
            ))
            return
        }

        val builder = CustomTabsIntent.Builder()
        val customTabsIntent = builder.build()
        // Pinning the package makes the intent open in the chosen browser instead of going through
        // the system chooser.
        customTabsIntent.intent.`package` = customTabsPackage
        customTabsIntent.intent.data = Uri.parse(validUrl)
        // Registered before the launch so a result for this request code already has a handler; it
        // ignores result code and data and passes a default-constructed NXPError.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_CODE_PLCC_BROWSER) { _, _, _ ->
            callback?.invoke(NXPError())
        }
        activity.startActivityForResult(customTabsIntent.intent, REQUEST_CODE_PLCC_BROWSER)
    }

    internal fun getCustomTabBrowserPackage(context: Context, url: String): String? {
        val pm = context.packageManager
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0)
        val defaultViewHandlerPackageName = defaultViewHandlerInfo?.activityInfo?.packageName

        var packageNameToUse: String? = null

        // MATCH_ALL lists every handler, not only default ones, and GET_RESOLVED_FILTER fills
        // ResolveInfo.filter, which isFullBrowser reads.
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, PackageManager.GET_RESOLVED_FILTER or PackageManager.MATCH_ALL)

        // 브라우저 리스트를 돌면서 체크
        for(info in resolvedActivityList) {
            if(isFullBrowser(info)) {
                val packageName = info.activityInfo.packageName
                if(isSupportedCustomTab(pm, packageName)){
                    // The default handler wins and ends the search; otherwise the last qualifying
                    // browser in the list is kept. With qualifying [A, B, C] and default B the
                    // result is B; if the default is a chooser not in the list, the result is C.
                    if(packageName == defaultViewHandlerPackageName) {
                        packageNameToUse = defaultViewHandlerPackageName
                        break
                    }

                    //디폴트 앱 설정이 없을 시 사용
                    packageNameToUse = packageName
                }
            }
        }

        return packageNameToUse
    }

    private fun isFullBrowser(resolveInfo: ResolveInfo): Boolean {
        // Accepts only filters that handle VIEW with BROWSABLE, declare schemes but no authorities
        // (so not tied to particular hosts), and list both http and https.
        if(resolveInfo.filter.hasAction(Intent.ACTION_VIEW) && resolveInfo.filter.hasCategory(Intent.CATEGORY_BROWSABLE)
            && resolveInfo.filter.schemesIterator() != null && resolveInfo.filter.authoritiesIterator() == null
            ) {
            val intent = resolveInfo.filter.schemesIterator()
            var containHttp = false
            var containHttps = false
            while(intent.hasNext()) {
                val scheme = intent.next()
                containHttp = (containHttp or (SCHEME_HTTP == scheme))
                containHttps = (containHttps or (SCHEME_HTTPS == scheme))
                if(containHttp && containHttps) return true
            }
        }

        return false
    }

    private fun isSupportedCustomTab(pm: PackageManager, packageNameToUse: String?): Boolean {
        // Check if CustomTabs is supported
        val serviceIntent = Intent()
        serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
        serviceIntent.`package` = packageNameToUse

        // A package counts as Custom Tabs capable when it exposes a service for the Custom Tabs
        // service action.
        return pm.resolveService(serviceIntent, 0) != null
    }
}
