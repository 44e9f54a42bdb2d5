package com.callalin.core_ktx.core.log

import android.util.Log
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.NXPLogCategory

/**
 * The account SDK's log (Kotlin side): each line goes to logcat under the tag "ToyLog", led by its
 * category and followed by its features, if any.
 */
object ToyLog {
    private const val TAG = "ToyLog"

    private fun format(category: NXPLogCategory, message: String, features: Map<String, String>?): String {
        // A category with an empty name adds no prefix: "[Auth] msg" versus "msg".
        val prefix = if (category.categoryName.isEmpty()) "" else "[${category.categoryName}] "
        // Features print in Map.toString form, for example " {key=value}".
        val suffix = if (features.isNullOrEmpty()) "" else " $features"
        return prefix + message + suffix
    }

    /**
     * Whether the server asked for the SDK's logs to be sent to it (the same setting as the Java
     * ToyLog's).
     */
    @JvmStatic
    fun setSendToServer(enabled: Boolean) {
        // This only forwards to the Java ToyLog, so both sides share one setting.
        com.callalin.core.toylog.ToyLog.setSendToServer(enabled)
    }

    @JvmStatic
    fun v(message: String) {
        // Logged as given, with no category or features.
        Log.v(TAG, message)
    }

    @JvmStatic
    fun dd(message: String) {
        // Detail lines go out at debug level, marked with "[detail]".
        Log.d(TAG, "[detail] $message")
    }

    @JvmStatic
    fun d(message: String) {
        d(DefaultCategory.NONE, message)
    }

    @JvmStatic
    fun d(category: NXPLogCategory, msg: String) {
        Log.d(TAG, format(category, msg, null))
    }

    @JvmStatic
    fun d(category: NXPLogCategory, message: String, features: Map<String, String>?) {
        Log.d(TAG, format(category, message, features))
    }

    @JvmStatic
    fun i(message: String) {
        i(DefaultCategory.NONE, message)
    }

    @JvmStatic
    fun i(category: NXPLogCategory, msg: String) {
        Log.i(TAG, format(category, msg, null))
    }

    @JvmStatic
    fun i(category: NXPLogCategory, message: String, features: Map<String, String>?) {
        Log.i(TAG, format(category, message, features))
    }

    @JvmStatic
    fun e(message: String) {
        e(DefaultCategory.NONE, message)
    }

    @JvmStatic
    fun e(category: NXPLogCategory, msg: String) {
        Log.e(TAG, format(category, msg, null))
    }

    @JvmStatic
    fun e(category: NXPLogCategory, message: String, features: Map<String, String>?) {
        Log.e(TAG, format(category, message, features))
    }
}
