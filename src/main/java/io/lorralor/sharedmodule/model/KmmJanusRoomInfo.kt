/*
 * Groups a session's server URLs, credentials, room details, storage location and permission flags
 * into one immutable record that kotlinx.serialization can encode and decode.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input missing any field: location becomes US,
 * isScreenshareAllowed true, other flags false, id 0, the rest null.
 */
@Serializable
data class KmmJanusRoomInfo(
    val stunUrlStr: String? = null,
    val bucketName: String? = null,
    val recordingPath: String? = null,
    val location: String = "US",
    val videoroomInfo: _VideoRoom? = null,
    val textroomInfo: _RoomInfo? = null,
    val mountpointInfo: _Mountpoint? = null,
    val otherDevicesExist: Boolean = false,
    val id: Long = 0,
    val pin: String? = null,
    val socketUrl: String? = null,
    val restUrl: String? = null,
    val apiToken: String? = null,
    val videoType: String? = null,
    val janusArchiveId: String? = null,
    val projectId: String? = null,
    val blockEmulator: Boolean = false,
    val isUserInRoom: Boolean = false,
    val isMicrophoneAllowed: Boolean = false,
    val precallSessionId: String? = null,
    val isScreenshareAllowed: Boolean = true
)
