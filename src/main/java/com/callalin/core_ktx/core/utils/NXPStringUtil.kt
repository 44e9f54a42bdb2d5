package com.callalin.core_ktx.core.utils

import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXStringUtil

/**
 * The Kotlin side's NXStringUtil, and the InSign single sign-on URL.
 */
object NXPStringUtil {
    /**
     * These pass straight through to NXStringUtil, so what counts as null or empty is its rule,
     * not Kotlin's.
     */
    fun isNull(value: String?): Boolean = NXStringUtil.isNull(value)

    fun isNotNull(value: String?): Boolean = NXStringUtil.isNotNull(value)

    fun isNullOrEmpty(value: String?): Boolean = NXStringUtil.isNullOrEmpty(value)

    fun isNotEmpty(value: String?): Boolean = NXStringUtil.isNotEmpty(value)

    /**
     * Also a pass-through: splitting, decoding and duplicate keys follow NXStringUtil.
     */
    fun parseQueryString(query: String?): Map<String, String> = NXStringUtil.parseQueryString(query)

    /**
     * The InSign server's sign-on page that signs the web view in with the npToken and then opens
     * [url] in [locale].
     */
    fun createInSignSSOUrlString(npToken: String, url: String, locale: String?): String =
        Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign))
            .buildUpon()
            .appendPath("sso")
            .appendQueryParameter("npToken", npToken)
            .appendQueryParameter("redirect", url)
            .appendQueryParameter("locale", locale.orEmpty())
            .build()
            .toString()
}
