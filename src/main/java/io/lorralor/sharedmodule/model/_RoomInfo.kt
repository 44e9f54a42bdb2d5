/*
 * Holds room connection details as a serializable value; missing fields decode to null or zero.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * restUrl is private, so it is serialized but not readable from outside the class.
 */
@Serializable
data class _RoomInfo (
    val socketUrl: String? = null,
    private val restUrl: String? = null,
    val id: Long = 0,
    val pin: String? = null,
    val janusRoomId: Long = 0,
    val janusRoomPin: String? = null,
    val transaction: String? = null,

)
