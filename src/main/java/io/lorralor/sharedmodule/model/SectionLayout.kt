/*
 * Serializable section layout; its three fields default to null when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class SectionLayout(
	val question: String? = null,
	val item: String? = null,
	val grids: List<String>? = null
) {
	
}
