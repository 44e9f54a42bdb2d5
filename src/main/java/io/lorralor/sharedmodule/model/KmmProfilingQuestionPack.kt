/*
 * A serializable question-pack model that picks its display name and description from localized
 * strings, falling back to the first available localization, and that compares, hashes and prints
 * by all four constructor properties.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
class KmmProfilingQuestionPack(
    val name: String? = null,
    private val localizedName: _LocalizedStrings? = null,
    private val localizedDescription: _LocalizedStrings? = null,
    private val sequence: Int = 0
): KmmParseObject() {

    // 내 로케일이 로컬라이즈된 경우에는 현재 로케일의 팩 이름이 있어야 표시됨
    fun shouldShowAsProfilePack() =
        !KmmThinkerDataManager.isMyLocaleLocalized() or
                (localizedName?.currentLocaleString?.isNotBlank() == true)

    /**
     * Uses name only when localizedName is null; if localizedName exists but has neither a
     * current-locale nor a first string, the result is null even when name is set.
     */
    fun getLocalizedPackName() =
        if (localizedName != null) {
            localizedName.run {
                currentLocaleString
                    ?: firstLocalizedString
            }
        } else name

    /**
     * Has no fallback to any other field, so a missing localizedDescription yields null.
     */
    fun getLocalizedDescription() =
        localizedDescription?.run {
            currentLocaleString
                ?: firstLocalizedString
        }

    /**
     * Two packs differing only in sequence are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmProfilingQuestionPack) return false
        if (name != other.name) return false
        if (localizedName != other.localizedName) return false
        if (localizedDescription != other.localizedDescription) return false
        if (sequence != other.sequence) return false
        return true
    }

    /**
     * Hashes the same four fields equals compares, keeping both consistent.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (localizedName?.hashCode() ?: 0)
        result = 31 * result + (localizedDescription?.hashCode() ?: 0)
        result = 31 * result + sequence.hashCode()
        return result
    }

    override fun toString(): String {
        return "KmmProfilingQuestionPack(name=$name, localizedName=$localizedName, localizedDescription=$localizedDescription, sequence=$sequence)"
    }
}
