package com.callalin.platform.ui.plate.model

/**
 * One entry of a plate: a page to open in the SDK's web view (Url), in the browser
 * (UrlExternal) or without the sign-in SSO (UrlBypass), or a type this build does not know.
 */
sealed class NUIRecipe(open val title: String) {
    enum class UrlIconType {
        LINK, GUIDE, ERROR_REPORT, COMPANY, BALANCE, PAYMENT, SUGGESTION
    }

    /**
     * The three URL kinds carry the same fields; only the class tells how the page opens.
     */
    data class Url(override val title: String, val url: String, val iconType: UrlIconType) : NUIRecipe(title)

    data class UrlExternal(override val title: String, val url: String, val iconType: UrlIconType) : NUIRecipe(title)

    data class UrlBypass(override val title: String, val url: String, val iconType: UrlIconType) : NUIRecipe(title)

    /**
     * Keeps the entry's type as received, for a kind this build has no case for.
     */
    data class NotImplemented(override val title: String, val type: String) : NUIRecipe(title)
}
