/*
 * A screenshot's Parse file, URL and media type, tagged with an interviewRequest string.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmScreenShot(
    val imageFile: KmmParseFile? = null,
    val url: String? = null,
    val mediaType: String? = null,
    val interviewRequest: String? = null
) : KmmParseObject()
