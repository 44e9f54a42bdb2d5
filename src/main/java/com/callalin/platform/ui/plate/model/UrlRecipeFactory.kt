/*
 * Builds a URL recipe from a type string and a metadata map. parseUrlData joins "url" and
 * "url_query" into one address and maps "icon_type" to an icon. create then picks the Url,
 * UrlExternal or UrlBypass variant by matching the type against the NUIRecipeConstants type
 * values, and any other type becomes NotImplemented.
 */
package com.callalin.platform.ui.plate.model

import kotlin.text.removePrefix
import kotlin.text.removeSuffix

internal object UrlRecipeFactory {
    fun create(type: String, title: String, meta: Map<String, Any?>): NUIRecipe {
        val (url, iconType) = parseUrlData(meta)
        return when (type) {
            NUIRecipeConstants.URL.type -> NUIRecipe.Url(title, url, iconType)
            NUIRecipeConstants.URL_EXTERNAL.type -> NUIRecipe.UrlExternal(title, url, iconType)
            NUIRecipeConstants.URL_BYPASS_AUTH.type -> NUIRecipe.UrlBypass(title, url, iconType)
            else -> NUIRecipe.NotImplemented(title, type)
        }
    }

    private fun parseUrlData(meta: Map<String, Any?>): Pair<String, NUIRecipe.UrlIconType> {
        val baseUrl = meta["url"]?.toString()
        val query = meta["url_query"]?.toString()

        // A missing or empty base URL yields an empty string, and any query is dropped with it.
        val fullUrl = if (baseUrl.isNullOrEmpty()) {
            ""
        } else if (!query.isNullOrEmpty()) {
            // Trimming one "?" on each side leaves a single separator, so "a.com/?" plus "?x=1"
            // gives "a.com/?x=1".
            val cleanBase = baseUrl.removeSuffix("?")
            val cleanQuery = query.removePrefix("?")
            "$cleanBase?$cleanQuery"
        } else {
            baseUrl
        }

        // A missing or unknown icon_type falls back to LINK, the same as "STANDARD".
        val iconType = when (meta["icon_type"]?.toString()) {
            "GAME_GUIDE" -> NUIRecipe.UrlIconType.GUIDE
            "REPORT_ERROR" -> NUIRecipe.UrlIconType.ERROR_REPORT
            "COMPANY_INTRODUCTION" -> NUIRecipe.UrlIconType.COMPANY
            "BALANCE" -> NUIRecipe.UrlIconType.BALANCE
            "PAYMENT_INFORMATION" -> NUIRecipe.UrlIconType.PAYMENT
            "SUGGESTION" -> NUIRecipe.UrlIconType.SUGGESTION
            "STANDARD" -> NUIRecipe.UrlIconType.LINK
            else -> NUIRecipe.UrlIconType.LINK // * 기본값
        }

        return fullUrl to iconType
    }
}
