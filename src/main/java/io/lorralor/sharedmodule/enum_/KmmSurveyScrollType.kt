/*
 * Serializable survey layout modes; SerialName fixes the encoded type name with an "enum" package
 * rather than "enum_".
 */
package io.lorralor.sharedmodule.enum_

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.enum.KmmSurveyScrollType")
enum class KmmSurveyScrollType {
    HORIZONTAL_PAGING, VERTICAL_SCROLL, SINGLE
}
