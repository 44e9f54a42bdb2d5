package com.callalin.core_ktx.core.extensions

/**
 * True for a non-empty string of ASCII digits only.
 */
fun String.isDigitsOnly(): Boolean = isNotEmpty() && all { it in '0'..'9' }

/**
 * True for an http or https URL with a host.
 */
fun String?.isValidHttpUrl(): Boolean {
    if (this.isNullOrBlank()) return false
    // Text that does not parse as a URI counts as not valid instead of throwing.
    val uri = runCatching { java.net.URI(this.trim()) }.getOrNull() ?: return false
    // The scheme is compared ignoring case. A URI with no host, such as "http:foo", fails.
    return (uri.scheme.equals("http", true) || uri.scheme.equals("https", true)) && !uri.host.isNullOrEmpty()
}

/**
 * The text, or "{}" when it is null or empty.
 */
fun String?.orEmptyJsonString(): String = if (this.isNullOrEmpty()) "{}" else this
