/*
 * Holds an optional _RoomInfo for each region key.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/** Video rooms by region. */
@Serializable
data class _VideoRoom(
    val US: _RoomInfo? = null,
    val EU: _RoomInfo? = null,
    val KR: _RoomInfo? = null
) {
    /**
     * Lists the regions that are set, in US, EU, KR order; with only KR set, the result is ["KR"].
     */
    fun notNullKeys(): List<String> =
        listOfNotNull(US?.let { "US" }, EU?.let { "EU" }, KR?.let { "KR" })
}
