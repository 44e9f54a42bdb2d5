package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a section decodes even when keys are absent; the localized fields
 * are private and read through the getters, which fall back to the raw strings.
 */
@Serializable
data class KmmSurveySection(
    var sectionLayout: List<SectionLayout>? = null,
    var nextSectionId: String? = null,
    val sectionSequence: Int = 0,
    @get:JvmName("getTitle")
    val title: String? = null,
    @get:JvmName("getDesc")
    val desc: String? = null,
    val attachedImageURL: String? = null,
    val attachedVideoURL: String? = null,
    val attachedVideoThumbnailURL: String? = null,
    val attachedImageSize: List<String>? = null,

    private val localizedTitle: _LocalizedStrings? = null,
    private val localizedDesc: _LocalizedStrings? = null,
) : KmmParseObject() {

    /**
     * Returns the localized desc, else desc unchanged.
     */
    fun getLocalizedDesc(): String? {
        return localizedDesc?.localizedString ?: desc
    }

    fun getLocalizedTitle(): String? {
        return localizedTitle?.localizedString ?: title
    }
}
