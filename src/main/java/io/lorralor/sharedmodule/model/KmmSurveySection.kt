package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a section decodes even when keys are absent; the localized fields
 * are private and only their raw strings feed the getters.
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
     * Returns desc unchanged; localizedDesc is never read here.
     */
    fun getLocalizedDesc(): String? {
        return desc
    }

    fun getLocalizedTitle(): String? {
        return title
    }
}
