package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmChoice(
    val text: String? = null,
    private val image: String? = null,
    private val imageUrl: String? = null,
    private val localizedImageUrl: _LocalizedStrings? = null,
    private val imageSize: List<Int>? = null,
    private val forceInclude: Boolean = false,
    private val localizedText: _LocalizedStrings? = null

) {
    /**
     * Returns the localized image url, else the raw imageUrl; image is never consulted here.
     */
    fun getLocalizedImageUrl(): String? {
        return localizedImageUrl?.localizedString ?: imageUrl
    }

    /**
     * Returns the plain text; localizedText is ignored, so this is null whenever text is.
     */
    fun getLocalizedChoiceText(): String? {
        return text
    }
}
