package com.callalin.core_ktx.core.extensions

/**
 * True for a non-empty string of ASCII digits only.
 */
fun String.isDigitsOnly(): Boolean = isNotEmpty() && all { it in '0'..'9' }
