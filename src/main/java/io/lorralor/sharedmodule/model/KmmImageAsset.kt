/*
 * An image or video asset with its file, thumbnail, size list, video URL and sequence.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmImageAsset(
    val image: KmmParseFile? = null,
    val imageThumb: KmmParseFile? = null,
    val mediaType: String? = null,
    val size: List<Int>? = null,
    val videoURL: String? = null,
    val sequence: Int = 0
) : KmmParseObject()
