package com.callalin.platform.ui.policy.permission

import android.app.Activity
import android.content.pm.PackageManager

/**
 * Runtime permission requests of the SDK's screens: each request keeps its callback under its
 * request code until the host activity hands the result on through [onRequestPermissionsResult].
 */
object NUIRuntimePermission {
    private val callbacks = HashMap<Int, (Int, Array<out String>, IntArray) -> Unit>()

    fun isGrantsAllPermission(grantResults: IntArray): Boolean =
        grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    /**
     * Permissions already granted answer at once; the others are asked for.
     */
    fun requestPermissionsInternal(
        activity: Activity,
        permissions: Array<out String>,
        requestCode: Int,
        callback: (Int, Array<out String>, IntArray) -> Unit
    ) {
        val grants = IntArray(permissions.size) { activity.checkSelfPermission(permissions[it]) }
        if (isGrantsAllPermission(grants)) {
            callback(requestCode, permissions, grants)
            return
        }
        callbacks[requestCode] = callback
        activity.requestPermissions(permissions, requestCode)
    }

    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        callbacks.remove(requestCode)?.invoke(requestCode, permissions, grantResults)
    }
}
