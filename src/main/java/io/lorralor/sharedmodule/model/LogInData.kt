package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/** An app-test sign-in: the user code and how it was given. */
@Serializable
data class LogInData(
    val userCode: String? = null,
    val authMethod: String? = null
)
