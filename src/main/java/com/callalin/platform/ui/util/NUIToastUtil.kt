/*
 * Posts to the main looper, so the toast appears after the call returns, even when the call is
 * made on the main thread.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Shows a toast from any thread.
 */
object NUIToastUtil {
    @JvmStatic
    fun show(context: Context, message: String, duration: Int) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, duration).show() }
    }
}
