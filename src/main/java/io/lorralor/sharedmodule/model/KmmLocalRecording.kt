/*
 * Serializable holder for a recording's duration and URL, both optional and null by default.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmLocalRecording(
    val duration: Int? = null,
    val url: String? = null,
)
