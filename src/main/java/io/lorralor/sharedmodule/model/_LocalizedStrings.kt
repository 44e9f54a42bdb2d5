/*
 * Picks which language's text to show, trying each step in turn: the device locale from Platform,
 * then the current survey pack's default locale, then the first non-blank text in en, ko, ja, zh,
 * es order.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import kotlinx.serialization.Serializable

@Serializable
data class _LocalizedStrings(
    private val en: String? = null,
    private val ko: String? = null,
    private val ja: String? = null,
    private val zh: String? = null,
    private val es: String? = null) {

    /**
     * Blank entries are skipped too, so en = " " and ko = "x" gives "x".
     */
    val firstLocalizedString: String?
        get() = listOf(en, ko, ja, zh, es).firstOrNull { !it.isNullOrBlank() }

    /**
     * A blank but non-null entry for the device locale is still returned, because only null falls
     * through.
     */
    val localizedString: String?
        get() = currentLocaleString ?: defaultLocalizedString

    val currentLocaleString: String?
        get() {
            return when (Platform.locale) {
                "en" -> en
                "ko" -> ko
                "ja" -> ja
                "es" -> es
                "zh" -> zh
                else -> null
            }
        }

    val defaultLocalizedString: String?
        get() {
            // A missing survey pack gives a null locale, which lands in the else branch.
            val defaultLocale = KmmSurveyDataManager.currentSurveyPack?.defaultLocale
            return when (defaultLocale) {
                "en" -> en
                "ko" -> ko
                "ja" -> ja
                "es" -> es
                "zh" -> zh
                else -> firstLocalizedString
            }
        }

    /**
     * Only null or "" counts as missing, so text made only of spaces still counts as present.
     */
    fun hasMyLocaleLocalization(): Boolean {
        return when (Platform.locale) {
            "en" -> en
            "ko" -> ko
            "ja" -> ja
            "es" -> es
            "zh" -> zh
            else -> null
        }.isNullOrEmpty().not()
    }
}
