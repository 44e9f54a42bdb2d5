/*
 * A chat message with its sender, room, text and optional media, on KmmParseObject's id and dates.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmChatObject(
    val fromUser: KmmUser? = null,
    val room: String? = null,
    val text: String? = null,
    val media: KmmParseFile? = null,
    val mediaType: String? = null,
    val originalCreatedAt: KmmParseDate? = null
) : KmmParseObject()
