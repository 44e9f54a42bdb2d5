/*
 * Compensation in one currency: a required _TaskCompensation and a list of optional ones, each
 * holding type and compensation strings.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _CompensationDetail(
    val currency: String? = null,
    val required: _TaskCompensation? = null,
    val optional: List<_TaskCompensation>? = null
)

@Serializable
data class _TaskCompensation(
    val type: String? = null,
    val compensation: String? = null
)
