/*
 * Groups the SDK's log categories by area, with one enum for each area. Each constant carries the
 * text that the Kotlin log shows for it, and any of them can go wherever an NXPLogCategory is
 * asked, as DefaultCategory.COMMON does in NXPDefaultRequestManager.
 */
package com.callalin.core_ktx.core.log.model

/**
 * A category of the SDK's Kotlin log: its name is written before each message.
 */
interface NXPLogCategory {
    val categoryName: String
}

enum class DefaultCategory(override val categoryName: String) : NXPLogCategory {
    NONE(""),
    COMMON("Common"),
}

enum class Push(override val categoryName: String) : NXPLogCategory {
    PUSH("Push"),
}

enum class Web(override val categoryName: String) : NXPLogCategory {
    WEB_VIEW("WebView"),
}

enum class Authentication(override val categoryName: String) : NXPLogCategory {
    AUTHENTICATION("Authentication"),
}

enum class Community(override val categoryName: String) : NXPLogCategory {
    COMMUNITY("Community"),
}

enum class Localization(override val categoryName: String) : NXPLogCategory {
    COUNTRY("Country"),
}

/**
 * The store logs billing, stamp and vendor work under separate names.
 */
enum class Store(override val categoryName: String) : NXPLogCategory {
    BILLING("Billing"),
    STAMP("Stamp"),
    VENDOR("Vendor"),
}
