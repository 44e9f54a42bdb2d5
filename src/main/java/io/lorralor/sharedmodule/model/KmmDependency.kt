/*
 * Serializable dependency record; any key left out of the input decodes as null or false.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmDependency(
    private val answerFrom: String? = null,
    private val include: Boolean = false,
    private val forceInclude: Boolean = false,
)
