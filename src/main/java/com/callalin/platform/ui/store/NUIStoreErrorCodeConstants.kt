/*
 * Holds the general store error codes from 100050 to 100060, each kept in rawValue.
 */
package com.callalin.platform.ui.store

internal enum class NUIStoreErrorCodeConstants(val rawValue: Int) {
    InitializeFailed(100050),
    UserSettingFailed(100051),
    LibraryNotFound(100052),
    NotSupport(100060)
}
