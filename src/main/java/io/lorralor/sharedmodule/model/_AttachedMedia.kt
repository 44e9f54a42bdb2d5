/*
 * An attached media item's id, type, URL, thumbnail URL, width and height, all optional.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _AttachedMedia(
    val objectId: String? = null,
    val type: String? = null,
    val url: String? = null,
    val thumbUrl: String? = null,
    val width: Int? = null,
    val height: Int? = null
)
