/*
 * Serializable earnings totals in two currencies, each defaulting to zero when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _TotalEarnings (
     val usd: Float = 0F,
     val krw: Float = 0F
)
