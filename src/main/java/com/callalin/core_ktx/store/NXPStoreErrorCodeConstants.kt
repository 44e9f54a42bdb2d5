package com.callalin.core_ktx.store

/**
 * Store errors the SDK raises itself.
 */
enum class NXPStoreErrorCodeConstants(val rawValue: Int) {
    /**
     * This sits above the stamp server's 7001–7004, so the two sets never share a number.
     */
    ExceedRetry(7101),
}
