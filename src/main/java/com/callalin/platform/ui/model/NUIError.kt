package com.callalin.platform.ui.model

/**
 * The outcome of an SDK screen or request: a code (0 is success), its text, a detail and, where
 * one is known, the cause.
 */
class NUIError @JvmOverloads constructor(
    val code: Int,
    message: String?,
    detail: String? = "",
    val cause: Throwable? = null
) {
    /**
     * A null message or detail becomes an empty string, so callers never see null.
     */
    val message: String = message ?: ""
    val detail: String = detail ?: ""

    /**
     * The cause is left out of this text.
     */
    override fun toString(): String = "NUIError(code=$code, message=$message, detail=$detail)"
}
