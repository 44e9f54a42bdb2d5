package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmScreenShot(
    val image: KmmParseFile? = null,
    val url: String? = null,
    val interviewRequest: String? = null
) : KmmParseObject()
