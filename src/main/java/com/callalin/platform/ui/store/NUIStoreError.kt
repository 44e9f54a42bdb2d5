/*
 * A store failure value that is also a Throwable, using errorDescription as its message.
 */
package com.callalin.platform.ui.store

data class NUIStoreError(
    val code: Int,
    val errorDescription: String? = null,
    val failureReason: String? = null,
    val recoverySuggestion: String? = null,
    val underlyingError: Any? = null,
) : Throwable(errorDescription)
