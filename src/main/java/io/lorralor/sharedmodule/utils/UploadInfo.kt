/*
 * Holds a serializable upload record and builds one from a loosely typed map, using empty values
 * for missing or wrongly typed entries.
 */
package io.lorralor.sharedmodule.utils

import kotlinx.serialization.Serializable

@Serializable
data class UploadInfo(
    val uploadId: String,
    val key: String,
    val urls: List<String>
) {
    constructor(map: Map<String, *>) : this(
        uploadId = map.uploadIdFrom(),
        key = map.keyFrom(),
        urls = map.urlsFrom()
    )

    companion object {
        private fun Map<String, *>.uploadIdFrom() = (this["uploadId"] as? String) ?: ""
        private fun Map<String, *>.keyFrom() = (this["key"] as? String) ?: ""
        // Non-string elements are dropped, so ["a", 3] gives ["a"]; a missing or non-list value
        // gives an empty list.
        private fun Map<String, *>.urlsFrom() = (this["urls"] as? List<*>)?.filterIsInstance<String>() ?: listOf()
    }
}
