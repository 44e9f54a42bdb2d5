/*
 * Holds a serializable mountpoint record; every property has a default, so kotlinx.serialization
 * can decode input that lacks any field. The record can be turned into a string-keyed map for
 * KmmParseCloud.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.serialization.Serializable

@Serializable
data class _MountpointInfo(
    val id: Long = 0L,
    val is_private: Int = 0,
    val audio_port: Int = 0,
    val video_port: Int = 0,
    val host: String? = null,
    val description: String? = null,
    val type: String? = null,
    val region: String? = null,
    val video_rtcp_port: String? = null
) {
    fun toMap() : Map<String, Any?> {
        // Keys repeat the property names as written, and the nullable fields go in as null when
        // unset.
        val params = mapOf(
            "id" to id,
            "host" to host,
            "is_private" to is_private,
            "audio_port" to audio_port,
            "video_port" to video_port,
            "type" to type,
            "video_rtcp_port" to video_rtcp_port,
            "description" to description,
            "region" to region
        )
        // The result is whatever KmmParseCloud.notNullParams returns for this full map, null
        // values included.
        return KmmParseCloud.notNullParams(params)
    }
}
