/*
 * Holds an optional _MountpointInfo for each region key.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/** Streaming mountpoints by region. */
@Serializable
data class _Mountpoint(
    val US: _MountpointInfo? = null,
    val EU: _MountpointInfo? = null,
    val KR: _MountpointInfo? = null
) {
    /**
     * Drops absent regions: with only US set, the result is a one-entry map whose "US" key holds
     * US's own map.
     */
    fun toMap(): Map<String, Any?> =
        mapOf("US" to US?.toMap(), "EU" to EU?.toMap(), "KR" to KR?.toMap()).filterValues { it != null }
}
