/*
 * Holds one transaction record; every field has a default, so no-argument construction works,
 * amount 0.
 */
package io.lorralor.android.ui.menu.payout.nexon.model

data class NexonTransaction(
    val type: String? = null,
    val date: String? = null,
    val amount: Int = 0,
    val chargeTypeName: String? = null,
    val status: String? = null,
    val serviceName: String? = null,
    val itemName: String? = null
)
