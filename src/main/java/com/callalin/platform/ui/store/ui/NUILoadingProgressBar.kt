/*
 * The spinner can be shown and hidden from any thread. The volatile wanted flag records the latest
 * request, and the dialog is created only inside runOnUiThread. A hide that lands before the
 * posted show runs therefore makes that show do nothing.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * A spinner over the activity while the store works; the user cannot touch the screen under it.
 */
internal class NUILoadingProgressBar {
    @Volatile
    private var dialog: Dialog? = null

    @Volatile
    private var wanted = false

    fun show(activity: Activity) {
        wanted = true
        activity.runOnUiThread {
            if (!wanted || activity.isFinishing || dialog != null) return@runOnUiThread
            dialog = Dialog(activity).apply {
                setContentView(ProgressBar(activity))
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setCancelable(false)
                show()
            }
            // A hide that ran while the dialog was being built cleared wanted but found dialog
            // still null, so the new dialog is removed here instead.
            if (!wanted) hide()
        }
    }

    fun hide() {
        wanted = false
        val shown = dialog ?: return
        dialog = null
        shown.window?.decorView?.post { if (shown.isShowing) shown.dismiss() }
    }
}
