/*
 * Collects the permissions for one request in order, with no repeats, and converts them to the
 * array form that a permission request takes.
 */
package com.callalin.platform.ui.policy.permission

/**
 * The permissions one request asks for.
 */
class NUIRequestPermissionInfo {
    val permissions = mutableListOf<String>()

    fun addPermission(permission: String) {
        // Duplicates are skipped, so adding A, A, B keeps [A, B].
        if (permission !in permissions) {
            permissions += permission
        }
    }
}

/**
 * The array keeps the order in which the permissions were first added.
 */
fun NUIRequestPermissionInfo.toArrayRequestPermissions(): Array<String> = permissions.toTypedArray()
