/*
 * Serializable section record whose fields all default to null, so a missing key still decodes.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmSectionSequence(
    val sectionId: String? = null,
    val items: List<String>? = null,
    val condition: String? = null,
    val sTrue: String? = null,
    val sFalse: String? = null,
    val elseSectionId: String? = null
)
