/*
 * Links a profiling question pack to whether it was finished; isFinished defaults to false.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmProfilingQuestionPackCompletion(
    val profilingQuestionPack: KmmProfilingQuestionPack? = null,
    val isFinished: Boolean = false
) : KmmParseObject()
