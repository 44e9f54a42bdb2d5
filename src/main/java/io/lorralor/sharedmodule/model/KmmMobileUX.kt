/*
 * Holds one mobile UX test configuration: optional pre- and post-test survey packs, task list, app
 * identity and install details, platform settings and creator, as a serializable subclass of
 * KmmParseObject. Every constructor value has a default of null or false, so an instance can be
 * built or decoded from partial data. The class replaces identity semantics with value semantics,
 * and equals, hashCode and toString all walk the same fourteen fields, including the private ones.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Because each property has a default, kotlinx.serialization treats every key as optional when
 * decoding, and absent keys take the null or false default.
 */
@Serializable
class KmmMobileUX (
    val preSurvey: KmmSurveyPack? = null,
    val postSurvey: KmmSurveyPack? = null,
    private val allowRedo: Boolean = false,
    private val downloadAvailable: Boolean = false,
    private val appIconURL: String? = null,
    private val customName: String? = null,
    private val originalName: String? = null,
    val tasks: List<String>? = null,
    val testAppSetting: _TestAppSettingOS? = null,
    private val customURIScheme: Map<String, String>? = null,
    val appTypes: List<String>? = null,
    val installationFileURL: _InstallationFileURL? = null,
    private val transcriptionLocale: String? = null,
    val creator: KmmUser? = null,
): KmmParseObject() {
    /**
     * Compares field by field in declaration order and returns at the first mismatch; lists and
     * the map compare by content through their own equals, and no state inherited from
     * KmmParseObject is checked.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmMobileUX) return false

        if (preSurvey != other.preSurvey) return false
        if (postSurvey != other.postSurvey) return false
        if (allowRedo != other.allowRedo) return false
        if (downloadAvailable != other.downloadAvailable) return false
        if (appIconURL != other.appIconURL) return false
        if (customName != other.customName) return false
        if (originalName != other.originalName) return false
        if (tasks != other.tasks) return false
        if (testAppSetting != other.testAppSetting) return false
        if (customURIScheme != other.customURIScheme) return false
        if (appTypes != other.appTypes) return false
        if (installationFileURL != other.installationFileURL) return false
        if (transcriptionLocale != other.transcriptionLocale) return false
        if (creator != other.creator) return false

        return true
    }

    /**
     * Folds the same fields as equals with multiplier 31, so equal instances hash equally; a null
     * field adds 0, so with both survey packs null the running result is still 0 before allowRedo
     * is folded in.
     */
    override fun hashCode(): Int {
        var result = preSurvey?.hashCode() ?: 0
        result = 31 * result + (postSurvey?.hashCode() ?: 0)
        result = 31 * result + allowRedo.hashCode()
        result = 31 * result + downloadAvailable.hashCode()
        result = 31 * result + (appIconURL?.hashCode() ?: 0)
        result = 31 * result + (customName?.hashCode() ?: 0)
        result = 31 * result + (originalName?.hashCode() ?: 0)
        result = 31 * result + (tasks?.hashCode() ?: 0)
        result = 31 * result + (testAppSetting?.hashCode() ?: 0)
        result = 31 * result + (customURIScheme?.hashCode() ?: 0)
        result = 31 * result + (appTypes?.hashCode() ?: 0)
        result = 31 * result + (installationFileURL?.hashCode() ?: 0)
        result = 31 * result + (transcriptionLocale?.hashCode() ?: 0)
        result = 31 * result + (creator?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the private fields too, and nested values through their own toString.
     */
    override fun toString(): String {
        return "KmmMobileUX(preSurvey=$preSurvey, postSurvey=$postSurvey, allowRedo=$allowRedo, downloadAvailable=$downloadAvailable, appIconURL=$appIconURL, customName=$customName, originalName=$originalName, tasks=$tasks, testAppSetting=$testAppSetting, customURIScheme=$customURIScheme, appTypes=$appTypes, installationFileURL=$installationFileURL, transcriptionLocale=$transcriptionLocale, creator=$creator)"
    }
}
