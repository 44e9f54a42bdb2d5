package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmTaskApplication

/**
 * Runs on the UI thread and reports the task applications with a null error.
 */
internal class MyTaskApplicationsUiCallback(
    private val result: (List<KmmTaskApplication>, Throwable?) -> Unit,
    private val list: List<KmmTaskApplication>
) : () -> Unit {
    /**
     * The error argument is always null, so this callback never reports a failure.
     */
    override fun invoke() = result(list, null)
}
