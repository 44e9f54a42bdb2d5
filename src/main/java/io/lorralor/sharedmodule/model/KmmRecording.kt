/*
 * A recording's URL, file name and media type, on KmmParseObject's id and dates.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmRecording(
    val url: String? = null,
    val fileName: String? = null,
    val mediaType: String? = null
) : KmmParseObject()
