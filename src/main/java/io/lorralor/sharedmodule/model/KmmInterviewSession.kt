/*
 * An interview session's start and end dates and status, as Parse Date values with epoch seconds.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmInterviewSession(
    val startTime: KmmParseDate? = null,
    val endTime: KmmParseDate? = null,
    val status: String? = null
) : KmmParseObject()
