/*
 * Each call first points the given intent at the service class and then starts or stops it; the
 * debug-build variants make the same calls but log an IllegalStateException instead of throwing
 * it.
 */
package io.lorralor.android.util

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

/** Starts and stops the app's services (foreground services from API 26 on). */
object ServiceUtil {
    private const val TAG = "ServiceUtil"

    @JvmStatic
    fun startService(context: Context, intent: Intent, serviceClass: Class<*>) {
        intent.setClass(context, serviceClass)
        // From Android O on, the started service must call startForeground within a short time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent)
        else context.startService(intent)
    }

    @JvmStatic
    fun stopService(context: Context, intent: Intent?, serviceClass: Class<*>) {
        // A null intent becomes an empty one, so only the class picks the service to stop.
        context.stopService((intent ?: Intent()).setClass(context, serviceClass))
    }

    /** As startService; a start the system refuses (app in the background) is logged, not thrown. */
    @JvmStatic
    fun startServiceForDebugBuild(context: Context, intent: Intent, serviceClass: Class<*>) {
        try {
            startService(context, intent, serviceClass)
        } catch (e: IllegalStateException) {
            Log.e(TAG, "could not start ${serviceClass.simpleName}", e)
        }
    }

    @JvmStatic
    fun stopServiceForDebugBuild(context: Context, intent: Intent?, serviceClass: Class<*>) {
        try {
            stopService(context, intent, serviceClass)
        } catch (e: IllegalStateException) {
            Log.e(TAG, "could not stop ${serviceClass.simpleName}", e)
        }
    }
}
