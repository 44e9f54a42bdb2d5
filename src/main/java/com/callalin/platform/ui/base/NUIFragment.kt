/*
 * Gives fragments injected navigation and progress controllers plus a one-shot result callback.
 * Hosts set these through the setters, the fragment reports an outcome with the dispatch methods,
 * and onDestroy drops all three references.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress
import com.callalin.platform.ui.model.NUIError

/**
 * 공통 `Fragment` 의 부모 클래스
 *
 * 성공 결과 혹은 실패 정보는 [NUIFragmentCallback] 으로 한 번만 전달됨
 *
 * @see NUIError
 */
@Suppress("unused")
open class NUIFragment : Fragment() {
    var navigationController: NUINavigation? = null
        private set
    protected var progressController: NUIProgress? = null
        private set
    private var fragmentCallback: NUIFragmentCallback? = null

    protected lateinit var applicationContext: Context
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read in onCreate, so the fragment must have an activity by then.
        applicationContext = activity.applicationContext
    }

    fun setNavigationController(navigation: NUINavigation?) {
        navigationController = navigation
    }

    fun setProgressController(progress: NUIProgress?) {
        progressController = progress
    }

    fun setFragmentCallback(callback: NUIFragmentCallback?) {
        fragmentCallback = callback
    }

    override fun onDestroy() {
        super.onDestroy()

        navigationController = null
        progressController = null
        fragmentCallback = null
    }

    /**
     * Clearing the callback after use means only the first success or failure is delivered and
     * later calls do nothing. The result defaults to Unit.
     */
    protected fun dispatchSuccessResult(result: Any = Unit) {
        fragmentCallback?.onSuccess(result)
        fragmentCallback = null
    }

    protected fun dispatchFailureResult(code: Int, message: String, detail: String? = null) {
        // A null detail is sent as an empty string.
        fragmentCallback?.onFailure(NUIError(code, message, detail ?: ""))
        fragmentCallback = null
    }
}
