/*
 * When invoked, it hands the list and the result callback to a MyTaskApplicationsUiCallback
 * scheduled through Platform.runOnUiThread.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.KmmTaskApplication

internal class MyTaskApplicationsCallback(
    private val result: (List<KmmTaskApplication>, Throwable?) -> Unit,
    private val list: List<KmmTaskApplication>
) : () -> Unit {
    override fun invoke() = Platform.runOnUiThread(MyTaskApplicationsUiCallback(result, list))
}
