/*
 * Builds a dialog that hosts a stack of child fragments under a header with a title, back and
 * close buttons, and a progress bar. Once the activity is created, the root fragment is placed
 * without a back-stack entry. navigate then swaps children and makes each NUIFragment use this
 * dialog for navigation and progress. back pops the child stack and closes only when it is empty.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.CallSuper
import com.callalin.platform.ui.R
import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress

/**
 * [NUIDialogBase]
 *       |
 * [NUINavigationDialogBase] ----------- [NUINavigation]
 *                            \
 *                             --------- [NUIProgress]
 *
 * # Description
 * - [NUINavigationDialogBase] 는 [NUIDialogBase] 를 상속받습니다.
 * - [NUINavigationDialogBase] 는 [NUINavigation] 과 [NUIProgress] 를 구현합니다.
 */
@Suppress("MemberVisibilityCanBePrivate")
abstract class NUINavigationDialogBase : NUIDialogBase(), NUINavigation, NUIProgress {
    private var backBtn: View? = null
    private var closeBtn: View? = null
    private var progressBar: ProgressBar? = null
    private var titleTextView: TextView? = null

    /**
     * When true, device back presses are dropped while the progress bar is visible.
     */
    protected var ignoreDeviceBackEventWhenProgress = true

    /**
     * Both header buttons share this handler, which dispatches by view id and inherits the
     * double-click filter.
     */
    private val navigationUIClickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.backBtn -> back(this@NUINavigationDialogBase)
                R.id.closeBtn -> close(this@NUINavigationDialogBase)
            }
        }
    }

    /**
     * Overrides must call this, since it inflates the header and caches the views the navigation
     * and progress members read. Until then those members do nothing.
     */
    @CallSuper
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.nui_navigation_dialog_base_view, container, false)
        titleTextView = view.findViewById(R.id.title)
        backBtn = view.findViewById(R.id.backBtn)
        backBtn?.setOnClickListener(navigationUIClickHandler)
        closeBtn = view.findViewById(R.id.closeBtn)
        closeBtn?.setOnClickListener(navigationUIClickHandler)
        progressBar = view.findViewById(R.id.progressBar)

        return view
    }

    override fun onBackPressed() {
        if (ignoreDeviceBackEventWhenProgress && progressBar?.visibility == View.VISIBLE) {
            return
        }

        back(this)
    }

    override fun activityCreated() {
        super.activityCreated()
        navigate(onCreateRootFragment(arguments), addToBackStack = false)
    }

    abstract fun onCreateRootFragment(bundle: Bundle?): NUIFragment

    /**
     * [NUINavigation]
     */

    override var backButtonVisibility: Int
        get() = backBtn?.visibility ?: View.GONE
        set(value) {
            backBtn?.visibility = value
        }

    override var navigationTitle: String
        get() = titleTextView?.run {
            text?.toString()
        } ?: ""
        set(value) {
            titleTextView?.setText(value)
        }

    override fun back(sender: Fragment?) {
        // With one entry left, the pop returns to the root, so the back button is hidden in
        // advance. A count of 2 leaves it shown.
        if (childFragmentManager.backStackEntryCount > 0) {
            if (childFragmentManager.backStackEntryCount == 1) {
                backButtonVisibility = View.INVISIBLE
            }

            childFragmentManager.popBackStack()

            return
        }

        // With an empty child stack, the close is reported as a device back press before the
        // inherited back handling runs.
        willCloseDialog(CloseEventSource.DeviceBackButton, sender)
        super.onBackPressed()
    }

    override fun close(sender: Fragment?) {
        // The dialog passing itself means its own close button was used. Any other sender,
        // including null, counts as a child fragment.
        if (sender is NUINavigationDialogBase) {
            willCloseDialog(CloseEventSource.CloseButton, sender)
        } else {
            willCloseDialog(CloseEventSource.ChildFragment, sender)
        }

        dismiss()
    }

    @CallSuper
    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        if (fragment is NUIFragment) {
            fragment.setNavigationController(this@NUINavigationDialogBase)
            fragment.setProgressController(this)
        }

        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainerView, fragment, null)

        // A pushed entry always shows the back button, while a replace without one hides it only
        // when the stack is empty.
        if (addToBackStack) {
            transaction.addToBackStack(null)
            backButtonVisibility = View.VISIBLE
        } else if (childFragmentManager.backStackEntryCount == 0) {
            backButtonVisibility = View.INVISIBLE
        } else {
            backButtonVisibility = View.VISIBLE
        }

        transaction.commitAllowingStateLoss()
    }

    /**
     * [NUIProgress]
     */

    override fun showProgress() {
        progressBar?.run {
            visibility = View.VISIBLE
        }

        dialog.run {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it while
            // progress shows, and hideProgress clears it.
            window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }
    }

    override fun hideProgress() {
        progressBar?.run {
            visibility = View.GONE
        }

        dialog.run {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }
    }

    override fun isShowingProgress(): Boolean {
        return progressBar != null && progressBar!!.visibility == View.VISIBLE
    }

    /**
     * Enum for closing event
     */

    enum class CloseEventSource {
        DeviceBackButton, CloseButton, ChildFragment,
    }

    /**
     * Hook called before the dialog closes through back or close. The default does nothing.
     */
    open fun willCloseDialog(source: CloseEventSource, fragment: Fragment? = null) {
    }
}
