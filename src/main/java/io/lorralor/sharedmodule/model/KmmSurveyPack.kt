package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A survey pack (survey, screener, pre/post survey or profile pack) with its availability window.
 */
@Serializable
data class KmmSurveyPack(
    val name: String? = null,
    val title: String? = null,
    val description: String? = null,
    @SerialName("localizedTitle") private val localizedTitleStrings: _LocalizedStrings? = null,
    private val localizedDescription: _LocalizedStrings? = null,
    val packType: String? = null,
    val profilePackType: String? = null,
    val startAvailable: KmmParseDate? = null,
    val endAvailable: KmmParseDate? = null,
    val endDate: KmmParseDate? = null,
    val toParticipants: List<String>? = null,
    val availableForAll: Boolean = true,
    val isDeleted: Boolean = false,
    val isLive: Boolean = true,
    val unlockBySessionTime: Boolean = false,
    val ignoreSurveySequence: Boolean = false,
    val blockRedo: Boolean = false,
    val defaultLocale: String? = null,
    val localizedLocales: List<String>? = null,
    val estTime: Int = 1,
    val questionCount: Int = 0,
    val scrollType: KmmSurveyScrollType? = KmmSurveyScrollType.HORIZONTAL_PAGING,
    val sequence: Int = 0,
    var isCompleted: Boolean = false
) : KmmParseObject() {

    /** The title in the current locale, else the first localized one, else the plain title. */
    val localizedTitle: String?
        get() = localizedTitleStrings?.currentLocaleString ?: localizedTitleStrings?.firstLocalizedString ?: title ?: name

    /**
     * Same fallback order as localizedTitle, except it ends at description and never at name. Only
     * null falls through, so a blank current-locale or first localized string is returned as it is
     * and hides a plain description. The result is null only when all three are missing.
     */
    fun getLocalizedDescription(): String? =
        localizedDescription?.currentLocaleString ?: localizedDescription?.firstLocalizedString ?: description

    // A profile pack shows only when it has a title in my locale, or my locale is not localized
    fun shouldShowAsProfilePack(): Boolean =
        !KmmThinkerDataManager.isMyLocaleLocalized() || localizedTitleStrings?.currentLocaleString?.isNotBlank() == true
}
