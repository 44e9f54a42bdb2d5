/*
 * Serializable file attachment with a path and an optional list of integer sizes.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ForumAttachedFile(val path: String, val size: List<Int>? = null) {

}
