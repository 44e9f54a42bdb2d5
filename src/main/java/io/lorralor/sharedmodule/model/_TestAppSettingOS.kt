/*
 * Pairs optional Android and iOS setting details; a platform missing from the input stays null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _TestAppSettingOS (
    val android: _TestSettiongDetail? = null,
    val ios: _TestSettiongDetail? = null
)
