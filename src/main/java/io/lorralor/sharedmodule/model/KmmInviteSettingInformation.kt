/*
 * Interview settings of an invite; a missing duration decodes as 30.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmInviteSettingInformation(
    val interviewDuration: Int = 30,
    val interviewType: String? = null
)
