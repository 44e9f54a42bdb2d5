/*
 * Two issue type constants, each holding an uppercase rawValue string.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

internal enum class NXPStampIssueType(val rawValue: String) {
    Normal("NORMAL"),
    Restore("RESTORE");
}
