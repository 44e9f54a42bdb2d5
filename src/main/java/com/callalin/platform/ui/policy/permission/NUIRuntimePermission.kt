package com.callalin.platform.ui.policy.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Runtime permissions for the SDK: checks, and requests whose answer (the host activity's
 * onRequestPermissionsResult, handed on through NPAccount) goes to the callback registered under
 * the request code.
 */
object NUIRuntimePermission {
    /**
     * One pending callback per request code. A second request under the same code before the
     * answer replaces the first, which then never hears back.
     */
    private val callbacks = mutableMapOf<Int, (Int, Array<out String>, IntArray) -> Unit>()

    fun checkGrantedPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun isGrantsAllPermission(grantResults: IntArray): Boolean =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    /**
     * Whether the app's manifest asks for the permission at all.
     */
    fun isPermissionFromManifest(context: Context, permission: String): Boolean = try {
        // requestedPermissions is null when the manifest declares none, and that reads as false.
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.contains(permission) == true
    } catch (e: PackageManager.NameNotFoundException) {
        // If the app's own package is not found, the permission counts as not declared.
        false
    }

    /**
     * True if the system would show a rationale for any one of the permissions.
     */
    fun shouldShowRequestPermissionRationale(activity: Activity, permissions: Array<out String>): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    /**
     * Explains why the permissions are asked before the system asks: agreeing answers success,
     * disagreeing or cancelling answers PERMISSION_DENIED. The system request itself is the
     * caller's next step.
     */
    fun showPermissionConfirmDialog(activity: Activity, permissions: Array<out String>, callback: (NXToyResult) -> Unit) {
        // Texts come from the SDK's locale rather than the activity's.
        val context = NUILocaleManager.localizedContext(activity)
        val denied = NXToyResult(NXToyErrorCode.PERMISSION_DENIED.code, context.getString(R.string.npres_runtime_permission_denied_common_msg))
        var answered = false
        // Only the first of the button and cancel answers reaches the callback, so it runs at most
        // once.
        val answer = { result: NXToyResult -> if (!answered) { answered = true; callback(result) } }
        NUIAlertDialog(activity).apply {
            setMessage(context.getString(R.string.npres_runtime_permission_confirm_msg))
            setPositiveButton(context.getString(R.string.npterms_agree_btn)) { answer(NXToyResult(NXToyErrorCode.SUCCESS.code, "")) }
            setNegativeButton(context.getString(R.string.npterms_disagree_btn)) { answer(denied) }
            setOnCancelListener { answer(denied) }
        }.show()
    }

    fun requestPermissionsWithoutExplanation(
        activity: Activity,
        permissions: Array<out String>,
        requestCode: Int,
        callback: (Int, Array<out String>, IntArray) -> Unit
    ) {
        // The callback is registered before asking, so the answer finds it when it arrives.
        synchronized(callbacks) { callbacks[requestCode] = callback }
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun requestPermissionsInternal(
        activity: Activity,
        permissionInfo: NUIRequestPermissionInfo,
        requestCode: Int,
        callback: (Int, Array<out String>, IntArray) -> Unit
    ) = requestPermissionsInternal(activity, permissionInfo.toArrayRequestPermissions(), requestCode, callback)

    /**
     * Permissions already granted answer at once; the others are asked for.
     */
    fun requestPermissionsInternal(
        activity: Activity,
        permissions: Array<out String>,
        requestCode: Int,
        callback: (Int, Array<out String>, IntArray) -> Unit
    ) {
        // One state per permission, in the same order as permissions.
        val grants = IntArray(permissions.size) { ContextCompat.checkSelfPermission(activity, permissions[it]) }
        // When all are granted, the callback runs at once on this thread and nothing is
        // registered. An empty array is never "all granted", so it still goes to the system
        // request.
        if (isGrantsAllPermission(grants)) {
            callback(requestCode, permissions, grants)
            return
        }
        // Asks for the whole set, including permissions already granted.
        requestPermissionsWithoutExplanation(activity, permissions, requestCode, callback)
    }

    /**
     * Hands the answer to the request's callback (once); false when the SDK did not ask under
     * that code.
     */
    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        // remove means a repeated answer under the same code finds nothing and returns false. The
        // activity is not used.
        val callback = synchronized(callbacks) { callbacks.remove(requestCode) } ?: return false
        // Runs outside the lock, so the callback may register a new request.
        callback(requestCode, permissions, grantResults)
        return true
    }
}
