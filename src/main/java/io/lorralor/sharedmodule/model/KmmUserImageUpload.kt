/*
 * An uploaded image's URL and file name, with its KmmUser.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmUserImageUpload(
    val url: String? = null,
    val fileName: String? = null,
    val user: KmmUser? = null
) : KmmParseObject()
