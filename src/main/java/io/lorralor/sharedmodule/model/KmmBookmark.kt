/*
 * Serializable record tying a bookmark string and user to a survey question, of which only
 * surveyQuestion is publicly readable.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmBookmark(
    private val bookMarkString: String? = null,
    val surveyQuestion: KmmQuestion? = null,
    private val user: KmmUser? = null
) : KmmParseObject()
