/*
 * Holds iOS and Android URLs; either may be missing and decodes as null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _InstallationFileURL (
    val ios: String? = null,
    val android: String? = null,
)
