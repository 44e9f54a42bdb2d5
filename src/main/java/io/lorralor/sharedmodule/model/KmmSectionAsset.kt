/*
 * Holds one serializable survey section asset: description text with an optional localized
 * variant, image, video and thumbnail URLs, and an image size list. Equality, hashing and the text
 * form are written by hand over the seven constructor values, so indexInDataObjects never affects
 * them.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmSectionAsset(
  private val section: KmmSurveySection?=null,
  private val desc: String?=null,
  private val localizedDesc: _LocalizedStrings?=null,
  val attachedImageURL: String?=null,
  val attachedVideoURL: String?=null,
  val attachedVideoThumbnailURL: String?=null,
  private val attachedImageSize: List<Int>?=null
) : KmmParseObject() {
  /**
   * Mutable and declared outside the constructor, so two assets differing only here are still
   * equal; null until assigned.
   */
  var indexInDataObjects: Int? = null

  // Returns the localized description text, else the plain one.
  fun getLocalizedDesc(): String? {
    // A localized holder whose localizedString is null also falls back to desc.
    return localizedDesc?.localizedString ?: desc
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is KmmSectionAsset) return false

    if (section != other.section) return false
    if (desc != other.desc) return false
    if (localizedDesc != other.localizedDesc) return false
    if (attachedImageURL != other.attachedImageURL) return false
    if (attachedVideoURL != other.attachedVideoURL) return false
    if (attachedVideoThumbnailURL != other.attachedVideoThumbnailURL) return false
    // Lists compare element by element, so equal sizes in separate lists still match.
    if (attachedImageSize != other.attachedImageSize) return false

    return true
  }

  override fun hashCode(): Int {
    // Each step multiplies by 31 and adds the next field's hash, with 0 for null, matching the
    // fields equals compares.
    var result = section?.hashCode() ?: 0
    result = 31 * result + (desc?.hashCode() ?: 0)
    result = 31 * result + (localizedDesc?.hashCode() ?: 0)
    result = 31 * result + (attachedImageURL?.hashCode() ?: 0)
    result = 31 * result + (attachedVideoURL?.hashCode() ?: 0)
    result = 31 * result + (attachedVideoThumbnailURL?.hashCode() ?: 0)
    result = 31 * result + (attachedImageSize?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "KmmSectionAsset(section=$section, desc=$desc, localizedDesc=$localizedDesc, attachedImageURL=$attachedImageURL, attachedVideoURL=$attachedVideoURL, attachedVideoThumbnailURL=$attachedVideoThumbnailURL, attachedImageSize=$attachedImageSize)"
  }
}
