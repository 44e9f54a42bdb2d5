/*
 * Serializable holder for a next-question string, an answer list and a condition flag; every field
 * is private and defaulted, with mutable reserved starting at 10.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmBranchLogic(
    private val nextQuestion: String? = null,
    private val answers: List<String>? = null,
    private val condition: Boolean? = null,
    private var reserved: Int = 10
)
