/*
 * Provides a dialog-fragment base that refuses to show when restored from saved state or when its
 * activity is gone or finishing. onCreateDialog decides this first. A null dialog then makes
 * onCreateView return no view and onActivityCreated dismiss, while a live dialog hands off to the
 * subclass's createView and activityCreated hooks. Dismissal goes through an optional delegate.
 * Back presses are ignored while a progress-capable subclass shows progress.
 */
package com.callalin.platform.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIDialogFragment
import com.callalin.platform.ui.interfaces.NUIProgress

@Suppress("unused")
abstract class NUIDialogBase : NUIDialogFragment() {
    interface NUIDialogDismissDelegate {
        fun dismiss()
    }

    protected var dismissDelegate: NUIDialogDismissDelegate? = null

    protected lateinit var applicationContext: Context

    protected var didDismiss = false

    /**
     * A missing activity counts as not running, so a detached fragment is treated like a finishing
     * one.
     */
    protected fun isNotRunningActivity(): Boolean {
        return activity?.run {
            isFinishing || isDestroyed
        } ?: true
    }

    protected fun isRunningActivity(): Boolean {
        return !isNotRunningActivity()
    }

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        ToyLog.dd("onCreateDialog(). saved Instance State : $savedInstanceState, child class : ${this@NUIDialogBase}")

        // Prevent Display
        if (savedInstanceState != null || isNotRunningActivity()) {
            showsDialog = false
            return null
        }

        applicationContext = activity.applicationContext

        return super.onCreateDialog(savedInstanceState)?.apply {
            window?.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ToyLog.d("onCreateView(). saved Instance State : $savedInstanceState, child class : ${this@NUIDialogBase}")
        return if (dialog == null) null else createView(inflater, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (dialog == null) {
            dismiss()
        } else {
            activityCreated()
        }
    }

    protected open fun activityCreated() {
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        // Stretches the window to fill the screen, then closes it if the activity has stopped
        // running meanwhile.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        if (isNotRunningActivity()) {
            dialog.dismiss()
        }
    }

    override fun onBackPressed() {
        if ((this@NUIDialogBase as? NUIProgress)?.run { isShowingProgress() } == true) {
            return
        }

        super.onBackPressed()
    }

    override fun dismiss() {
        // The delegate fully replaces the default dismissal, and dismissAllowingStateLoss runs
        // only when there is none.
        dismissDelegate?.run {
            dismiss()
        } ?: super.dismissAllowingStateLoss()
    }

    companion object {
        const val TAG = "NUIDialogBase"

        @JvmStatic
        fun getToyDefaultTheme(activity: Activity): Int {
            // Masks the activity window's flags with FLAG_FULLSCREEN and picks the full-screen
            // style only when that bit is set.
            return if (activity.window.attributes.run { flags and WindowManager.LayoutParams.FLAG_FULLSCREEN } == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                R.style.ToyDialogThemeFullScreen
            } else {
                R.style.ToyDialogTheme
            }
        }
    }
}
