package io.lorralor.android.util

import android.util.Patterns

/**
 * Recognises web addresses in chat text and makes them openable.
 */
object DomainUtil {
    // A bare domain or a web URL, such as "example.com" or "https://example.com/a".
    fun isValidDomainName(text: String): Boolean = Patterns.WEB_URL.matcher(text.trim()).matches()

    // Adds https:// to an address that names no scheme.
    fun getURLWithProtocol(url: String): String =
        if (url.contains("://")) url else "https://$url"
}
