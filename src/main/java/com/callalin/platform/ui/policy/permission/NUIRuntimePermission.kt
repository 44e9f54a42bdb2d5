package com.callalin.platform.ui.policy.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions for the SDK: checks, and requests whose answer (the host activity's
 * onRequestPermissionsResult, handed on through NPAccount) goes to the callback registered under
 * the request code.
 */
object NUIRuntimePermission {
    private val callbacks = mutableMapOf<Int, (Int, Array<String>, IntArray) -> Unit>()

    fun checkGrantedPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun isGrantsAllPermission(grantResults: IntArray): Boolean =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    /**
     * Whether the app's manifest asks for the permission at all.
     */
    fun isPermissionFromManifest(context: Context, permission: String): Boolean = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.contains(permission) == true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun shouldShowRequestPermissionRationale(activity: Activity, permissions: Array<String>): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    fun requestPermissionsWithoutExplanation(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int,
        callback: (Int, Array<String>, IntArray) -> Unit
    ) {
        synchronized(callbacks) { callbacks[requestCode] = callback }
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun requestPermissionsInternal(
        activity: Activity,
        permissionInfo: NUIRequestPermissionInfo,
        requestCode: Int,
        callback: (Int, Array<String>, IntArray) -> Unit
    ) = requestPermissionsWithoutExplanation(activity, permissionInfo.toArrayRequestPermissions(), requestCode, callback)

    /**
     * Hands the answer to the request's callback (once); false when the SDK did not ask under
     * that code.
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        val callback = synchronized(callbacks) { callbacks.remove(requestCode) } ?: return false
        callback(requestCode, permissions, grantResults)
        return true
    }
}
